/*
 * Runs a mobile recharge screen in which the user picks a target number (their own, another typed
 * number, or one chosen from the contacts app), picks a preset pack or types an amount, and
 * confirms with a four-digit PIN. Click handling checks the number, then the amount and PIN
 * dialogs fill the shared fields prepaidRechargeMsisdn, amount and rechargepin. Those fields are
 * read when the request is built. A prepaid user recharging their own number goes straight to the
 * recharge request. Any other number is first looked up with a customer-info request, and its
 * callback either continues to the recharge, opens the plan browser when isBrowsePlan is set, or
 * shows an error. Views exist only after the tag controller reports onReady, and the result
 * callbacks are received only between onResume and onPause, arrive through runOnUiThread, and are
 * the only place the progress dialog and keep-screen-on flag are cleared after a request starts.
 */
package com.lorsano.myemtel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.model.MetaData;
import com.lorsano.myemtel.model.PrepaidRechargeRequestModel;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;
import com.lorsano.myemtel.requestor.CustomerInfoRequestor;
import com.lorsano.myemtel.requestor.PrepaidRechargeRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;
import com.lorsano.myemtel.utils.ValidationUtils;

/**
 * Acts as its own click, radio-change and result listener, so onClick and onCheckedChanged switch
 * on view ids and the four callback methods below receive both network results.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, GetCustomerInfoListner, PrepaidRechargeListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Holds this activity as the Context passed to preferences, dialogs, the phone-book helper and
     * the request runners.
     */
    private Context mContext;
    private TextInputLayout tipMobNumber;
    private EditText etMobNumber;
    private RadioButton rbMynumber, rbOther;
    /**
     * Set once in onCreate by comparing the stored customer type exactly with "Postpaid"; any
     * other value counts as prepaid, which enables the own-number shortcut that skips the customer
     * lookup.
     */
    private boolean isPostpaid;
    /**
     * rechargepin holds what Utils.encrypt returned for the typed PIN and keeps its previous value
     * if encrypt throws; amount is a digit string from a pack entry or the amount dialog and is
     * later turned into an int with Integer.parseInt.
     */
    private String rechargepin, amount;
    /**
     * Number captured when a pack, Other or browse is clicked; callCustomerInfo and
     * callPrepaidRechargeApi parse this stored value, not the field's later text.
     */
    private String prepaidRechargeMsisdn;
    /**
     * Elapsed-realtime of the last accepted pack or recharge click, shared by all six of those
     * cases, so a click on any of them within 1000 ms of another is dropped.
     */
    private long mLastClickTime = 0;
    /**
     * Request code passed to the phone-book picker and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * True only while a browse-plans lookup is in flight; onGetCustomerInfoSuccess reads it to
     * choose between opening the plan list and sending the recharge, and every error path resets
     * it.
     */
    private boolean isBrowsePlan;

    /**
     * Opens the screen with no preset number, so the field starts with the user's own number for
     * prepaid or stays empty for postpaid.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RechargeActivity.class);
    }

    /**
     * The number travels as the "phone" extra, which initViews places into the number field.
     */
    public static Intent createIntent(Context context, String mobileNumber) {
        return new Intent(context, RechargeActivity.class).putExtra("phone", mobileNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Read before any views exist, because initViews and the click paths depend on it.
        isPostpaid = (AppPreferences.getCustomerType(mContext).equals("Postpaid"));
        // Building views waits for onReady because every label comes from mGTMController; until
        // then the view fields are null and no click listeners are attached.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_recharge;
    }


    @Override
    public void onReady() {
        // Title and views are set up only here, once the controller's strings are available.
        setUpToolbar(mGTMController.getString("toolbartitle_rechargeScreen"));
        initViews();
    }

    /**
     * Fills all labels from the controller and metadata, then sets the number field and radio
     * buttons according to customer type and any "phone" extra. The order of the steps below
     * decides the field's final text.
     */
    private void initViews() {
        LinearLayout llLorsanoCashLayout = findViewById(R.id.llLorsanoCashLayout);
        CardView cvBrowseOffers = findViewById(R.id.cvViewBrowseOffers);
        rbMynumber = findViewById(R.id.rbMynumber);
        rbOther = findViewById(R.id.rbOther);
        tipMobNumber = findViewById(R.id.tipMobNumber);
        etMobNumber = findViewById(R.id.etMobNumber);
        tipMobNumber.setHint(mGTMController.getString("label_enterLorsanoNumber"));
        LinearLayout.LayoutParams moneyCashParams = (LinearLayout.LayoutParams) llLorsanoCashLayout.getLayoutParams();
        // Adds a 10 dp top margin to the cash layout, converted to pixels for this device.
        moneyCashParams.topMargin = Utils.dpToPx(mContext, 10);
        llLorsanoCashLayout.setLayoutParams(moneyCashParams);

        TextView tvPlan1 = findViewById(R.id.tvPlan1);
        TextView tvPlan2 = findViewById(R.id.tvPlan2);
        TextView tvPlan3 = findViewById(R.id.tvPlan3);
        TextView tvRecharge = findViewById(R.id.tvRecharge);
        TextView tvRecharge1 = findViewById(R.id.tvRecharge1);
        TextView tvRecharge2 = findViewById(R.id.tvRecharge2);
        TextView tvRecharge3 = findViewById(R.id.tvRecharge3);
        TextView tvPacks = findViewById(R.id.tvPacks);
        // The labels read entries 0 to 2 of the quick top-up list and entries 0 and 1 of the
        // recharge pack list, so shorter lists make List.get throw when the screen is built.
        MetaData metaData = AppPreferences.getMetaData(mContext);

        TextView tvBrowsePlans = findViewById(R.id.tvBrowsePlans);
        if (getIntent().getStringExtra("phone") != null) {
            etMobNumber.setText(getIntent().getStringExtra("phone"));
        }
        tvPacks.setText(mGTMController.getString("label_rechargeScreen_packs"));
        // Each pack label is two HTML lines: the currency label plus amount in one colour, then
        // the pack text in another.
        tvPlan1.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getQuickTopUpData().get(0).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getQuickTopUpData().get(0).getQTP_text() + " " + "</font>"));
        tvPlan2.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getQuickTopUpData().get(1).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getQuickTopUpData().get(1).getQTP_text() + "</font>"));
        tvPlan3.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getQuickTopUpData().get(2).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getQuickTopUpData().get(2).getQTP_text() + "</font>"));
        tvRecharge.setText(mGTMController.getString("label_rechargeScreen_recharge"));
        tvRecharge1.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getRechargePackList().get(0).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getRechargePackList().get(0).getQTP_text() + "</font>"));
        tvRecharge2.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getRechargePackList().get(1).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getRechargePackList().get(1).getQTP_text() + "</font>"));
        // The third recharge option shows only a label; its click opens the free-amount dialog
        // instead of using a list entry.
        tvRecharge3.setText(mGTMController.getString("label_rechargeScreen_other"));
        tvBrowsePlans.setText(mGTMController.getString("label_viewAvailablePacks"));
        tvRecharge1.setOnClickListener(this);
        tvRecharge2.setOnClickListener(this);
        tvRecharge3.setOnClickListener(this);
        tvPlan1.setOnClickListener(this);
        tvPlan2.setOnClickListener(this);
        tvPlan3.setOnClickListener(this);
        cvBrowseOffers.setOnClickListener(this);
        etMobNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        // Prepaid users get the radio pair and a read-only field holding their own number;
        // postpaid users get an editable field with the phone-book icon at the end and no radios.
        if (!AppPreferences.getCustomerType(mContext).equals("Postpaid")) {
            rbMynumber.setText(mGTMController.getString("label_myNumber"));
            rbOther.setText(mGTMController.getString("label_other"));
            etMobNumber.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));
            etMobNumber.setSelection(etMobNumber.getText().length());
            // setFocusable(false) also turns off focus in touch mode, which is why the Other
            // branch of onCheckedChanged turns both back on.
            etMobNumber.setFocusable(false);
        } else {
            etMobNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phone_book, 0);
            rbMynumber.setVisibility(View.GONE);
            rbOther.setVisibility(View.GONE);
            etMobNumber.setFocusable(true);
        }
        // Listeners are attached after the initial text is set, so only later changes, including
        // the setChecked call just below, run onCheckedChanged.
        rbMynumber.setOnCheckedChangeListener(this);
        rbOther.setOnCheckedChangeListener(this);
        // A prepaid user given a number by the intent recharges it as Other, not their own number.
        if (!isPostpaid && getIntent().getStringExtra("phone") != null) {
            rbOther.setChecked(true);
            // Checking rbOther runs onCheckedChanged, which clears the field, so the extra number
            // has to be written again after it.
            etMobNumber.setText(getIntent().getStringExtra("phone"));
        }
        // Only the end-position drawable is checked; it is present for postpaid users and after
        // choosing Other, and is removed by choosing My number, so the phone-book tap works only
        // in those states.
        etMobNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etMobNumber.getCompoundDrawables()[2] != null) {
                        // A touch counts as hitting the icon when its X in the field is at or right
                        // of the icon's left edge, for example width 1000, right padding 10 and
                        // icon width 60 means X of 930 or more.
                        if (event.getX() >= (etMobNumber.getWidth() - etMobNumber.getPaddingRight() - etMobNumber.getCompoundDrawables()[2].getBounds().width())) {
                            // Consuming the touch keeps the field from also acting on a tap meant
                            // for the icon, while other touches return false and behave normally.
                            Utils.openPhoneBook(mContext, REQUEST_CODE);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runners report results through these registrations; they are dropped in
        // onPause, so a result that arrives while the screen is paused does not reach this
        // activity.
        MyLorsanoApplicationClass.getInstance().addUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(PrepaidRechargeListener.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(PrepaidRechargeListener.class, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.removeEditTextFocus(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:

                if (resultCode == Activity.RESULT_OK) {
                    // The display name is requested too, but only the number column is read from
                    // the first row.
                    final String[] PROJECTION = new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.DISPLAY_NAME};
                    Uri contactData = data.getData();
                    Cursor c = mContext.getContentResolver().query(contactData,
                            PROJECTION, null,
                            null, null);
                    // An empty cursor gives no number and is closed in the else branch.
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        String contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // The picked number is normalised by Utils.trimPhoneNumber; a result equal
                        // to the eight-zero string is rejected with an error instead of being
                        // placed in the field.
                        String trimmedNumber = Utils.trimPhoneNumber(contactNumber, mContext);
                        if (!trimmedNumber.equals("00000000")) {
                            etMobNumber.setText(trimmedNumber);
                            // Moves the cursor to the end and clears any earlier error once a
                            // usable number is filled in.
                            etMobNumber.setSelection(etMobNumber.getText().length());
                            if (tipMobNumber.isErrorEnabled()) {
                                tipMobNumber.setError(null);
                                tipMobNumber.setErrorEnabled(false);
                            }
                        } else {
                            tipMobNumber.setErrorEnabled(true);
                            tipMobNumber.setError(mGTMController.getString("err_selectValidLorsanoNumber"));
                        }
                        c.close();
                    } else if (c != null) {
                        c.close();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cvViewBrowseOffers:
                // Stored before validation so a later customer lookup can parse it; this browse
                // path has no click debounce.
                prepaidRechargeMsisdn = etMobNumber.getText().toString();
                if (etMobNumber.getText().toString().trim().length() > 0) {
                    if (etMobNumber.getText().toString().trim().length() == 8 &&
                            !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                        tipMobNumber.setErrorEnabled(false);
                        tipMobNumber.setError(null);
                        // When the field's int value equals the stored own number and the user is
                        // prepaid, the plan list opens directly without a customer lookup.
                        if (Integer.parseInt(etMobNumber.getText().toString()) == AppPreferences.getMobileNumber(mContext) && !isPostpaid) {
                            if (Utils.isNetWorkAvailable(mContext)) {
                                startActivity(BrowsePlanActivity.createIntent(mContext, Integer.parseInt(etMobNumber.getText().toString()), true));
                            } else {
                                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            if (Utils.isNetWorkAvailable(mContext)) {
                                DialogUtils.showProgressDialog(mContext);
                                // Set before the lookup so its success callback opens the plan
                                // list instead of sending a recharge.
                                isBrowsePlan = true;
                                callCustomerInfo();

                            } else {
                                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        tipMobNumber.setErrorEnabled(true);
                        tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));

                }
                break;
            case R.id.tvPlan1:
                // Example: an accepted click at 5000 ms makes a click at 5600 ms (600 < 1000)
                // return early, while one at 6100 ms goes through. The time is stored before
                // validation, so a click rejected for a bad number also starts the window.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 &&
                        !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    tipMobNumber.setError(null);
                    tipMobNumber.setErrorEnabled(false);
                    if (Utils.isNetWorkAvailable(mContext)) {
                        prepaidRechargeMsisdn = etMobNumber.getText().toString();
                        // The amount is read again from stored metadata at the same index used for
                        // this label, so the recharge uses the amount shown.
                        amount = String.valueOf(AppPreferences.getMetaData(mContext).getQuickTopUpData().get(0).getQTP_amount());
                        showEnterPinDialog(mGTMController.getString("label_enterPin"));
                    } else {
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            case R.id.tvPlan2:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 &&
                        !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    tipMobNumber.setError(null);
                    tipMobNumber.setErrorEnabled(false);
                    if (Utils.isNetWorkAvailable(mContext)) {
                        prepaidRechargeMsisdn = etMobNumber.getText().toString();
                        // Same flow as the first quick top-up, using list entry 1.
                        amount = String.valueOf(AppPreferences.getMetaData(mContext).getQuickTopUpData().get(1).getQTP_amount());
                        showEnterPinDialog(mGTMController.getString("label_enterPin"));
                    } else {
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            case R.id.tvPlan3:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 &&
                        !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    tipMobNumber.setError(null);
                    tipMobNumber.setErrorEnabled(false);
                    if (Utils.isNetWorkAvailable(mContext)) {
                        prepaidRechargeMsisdn = etMobNumber.getText().toString();
                        // Same flow, using quick top-up entry 2.
                        amount = String.valueOf(AppPreferences.getMetaData(mContext).getQuickTopUpData().get(2).getQTP_amount());
                        showEnterPinDialog(mGTMController.getString("label_enterPin"));
                    } else {
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            case R.id.tvRecharge1:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 &&
                        !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    tipMobNumber.setError(null);
                    tipMobNumber.setErrorEnabled(false);
                    if (Utils.isNetWorkAvailable(mContext)) {
                        prepaidRechargeMsisdn = etMobNumber.getText().toString();
                        // Same flow, using recharge pack entry 0.
                        amount = String.valueOf(AppPreferences.getMetaData(mContext).getRechargePackList().get(0).getQTP_amount());
                        showEnterPinDialog(mGTMController.getString("label_enterPin"));
                    } else {
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            case R.id.tvRecharge2:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 &&
                        !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    tipMobNumber.setError(null);
                    tipMobNumber.setErrorEnabled(false);
                    if (Utils.isNetWorkAvailable(mContext)) {
                        prepaidRechargeMsisdn = etMobNumber.getText().toString();
                        // Same flow, using recharge pack entry 1.
                        amount = String.valueOf(AppPreferences.getMetaData(mContext).getRechargePackList().get(1).getQTP_amount());
                        showEnterPinDialog(mGTMController.getString("label_enterPin"));
                    } else {
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            case R.id.tvRecharge3:
                // This path checks the network only inside showEnterAmountDialog, once it opens.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                prepaidRechargeMsisdn = etMobNumber.getText().toString();
                if (etMobNumber.getText().toString().trim().length() == 8 &&
                        !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    tipMobNumber.setErrorEnabled(false);
                    tipMobNumber.setError(null);
                    showEnterAmountDialog();
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }

                break;
        }


    }

    /**
     * Reuses the PIN dialog layout with amount labels; a valid amount is stored and passes
     * straight into the PIN dialog. The network is checked only once, when the dialog opens.
     */
    private void showEnterAmountDialog() {
        if (Utils.isNetWorkAvailable(mContext)) {
            final Dialog dialogEnterAmount = DialogUtils.enterPinDialog(mContext);
            dialogEnterAmount.show();
            TextView tvDone = dialogEnterAmount.findViewById(R.id.tvDialogSubmit);
            TextView tvCancel = dialogEnterAmount.findViewById(R.id.tvDialogCancel);
            TextView tvDialogHeading = dialogEnterAmount.findViewById(R.id.tvDialogHeading);
            final TextInputLayout tipDialogEntry1 = dialogEnterAmount.findViewById(R.id.tipDialogEntry1);
            final EditText etDialogEntry1 = dialogEnterAmount.findViewById(R.id.etDialogEntry1);
            tipDialogEntry1.setVisibility(View.VISIBLE);
            tvDialogHeading.setText(mGTMController.getString("dialog_rechargeScreen_headerEnterAmount"));
            tipDialogEntry1.setHint(mGTMController.getString("dialog_rechargeScreen_textEnterAmount"));
            tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
            tvDone.setText(mGTMController.getString("label_submit"));
            etDialogEntry1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tipDialogEntry1.isErrorEnabled()) {
                        // An existing error is cleared when the text becomes empty or 8 characters
                        // long; checkAmountLimit then runs on every change, so its result decides
                        // the final error state.
                        if (s.toString().length() == 0 || s.toString().length() == 8) {
                            tipDialogEntry1.setError(null);
                            tipDialogEntry1.setErrorEnabled(false);
                        }
                    }
                    ValidationUtils.checkAmountLimit(s, tipDialogEntry1);

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog; amount keeps whatever value it had before.
                    dialogEnterAmount.dismiss();
                }
            });

            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An amount that checkAmountLimit marked out of range keeps its error and is
                    // not submitted; an empty one gets the error below.
                    if (tipDialogEntry1.isErrorEnabled()) {
                        return;
                    }
                    // A non-empty, error-free amount closes this dialog before the PIN dialog
                    // opens, so only one of the two is shown at a time.
                    if (etDialogEntry1.getText().length() != 0) {
                        dialogEnterAmount.dismiss();
                        amount = etDialogEntry1.getText().toString();
                        showEnterPinDialog(mGTMController.getString("label_enterPin"));
                    } else {
                        tipDialogEntry1.setErrorEnabled(true);
                        tipDialogEntry1.setError(mGTMController.getString("err_rechargeScreen_validAmount"));
                    }
                }
            });
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Collects the PIN, encrypts it into rechargepin, shows the progress dialog and starts the
     * request. The Enter key and the Submit button run the same checks and the same routing.
     */
    private void showEnterPinDialog(String heading) {
        final Dialog dialogEnterPin = DialogUtils.enterPinDialog(mContext);
        dialogEnterPin.show();
        TextView tvDone = dialogEnterPin.findViewById(R.id.tvDialogSubmit);
        TextView tvCancel = dialogEnterPin.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogEnterPin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogEnterPin.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogEnterPin.findViewById(R.id.etDialogEntry1);
        tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvDone.setText(mGTMController.getString("label_submit"));
        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("label_enterfourDigitPin"));
        tvDialogHeading.setText(heading);
        etDialogEntry1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry1.isErrorEnabled()) {
                    // A shown error disappears once the text is empty again or reaches the
                    // required 4 characters.
                    if (s.toString().length() == 0 || s.toString().length() == 4) {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etDialogEntry1.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    if (etDialogEntry1.getText().length() != 0) {
                        // Only exactly 4 characters are accepted; shorter or longer input keeps
                        // the dialog open with the PIN error.
                        if (etDialogEntry1.getText().length() == 4) {
                            tipDialogEntry1.setError(null);
                            tipDialogEntry1.setErrorEnabled(false);
                            try {
                                // If encrypt throws, the failure is only logged and the request
                                // still goes out with whatever rechargepin already held.
                                rechargepin = Utils.encrypt(mContext, etDialogEntry1.getText().toString());
                            } catch (Exception e) {
                                Log.e(getClass().getSimpleName(), "exception-" + e);
                            }
                            if (Utils.isNetWorkAvailable(mContext)) {
                                DialogUtils.showProgressDialog(mContext);
                                // Compares the field's current text, not the stored msisdn: the
                                // own prepaid number goes straight to the recharge, and any other
                                // number goes through the customer lookup first.
                                if (Integer.parseInt(etMobNumber.getText().toString()) == AppPreferences.getMobileNumber(mContext) && !isPostpaid) {
                                    callPrepaidRechargeApi();
                                } else {
                                    callCustomerInfo();
                                }
                            } else {
                                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                            }
                            // Dismissed whether the request started or the offline message was
                            // shown, so a retry needs a fresh pack click.
                            dialogEnterPin.dismiss();
                        } else {
                            tipDialogEntry1.setErrorEnabled(true);
                            tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                        }
                    } else {
                        tipDialogEntry1.setErrorEnabled(true);
                        tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                    }

                    // Every Enter key-down is consumed, valid or not; other keys return false so
                    // typing still reaches the field.
                    return true;
                }
                return false;
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etDialogEntry1.getText().length() != 0) {
                    if (etDialogEntry1.getText().length() == 4) {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                        try {
                            rechargepin = Utils.encrypt(mContext, etDialogEntry1.getText().toString());
                        } catch (Exception e) {
                            Log.e(getClass().getSimpleName(), "exception-" + e);
                        }
                        if (Utils.isNetWorkAvailable(mContext)) {
                            DialogUtils.showProgressDialog(mContext);
                            // Same routing as the Enter-key path: the own prepaid number recharges
                            // directly, and any other number goes through callCustomerInfo first.
                            if (Integer.parseInt(etMobNumber.getText().toString()) == AppPreferences.getMobileNumber(mContext) && !isPostpaid) {
                                callPrepaidRechargeApi();
                            } else {
                                callCustomerInfo();
                            }
                        } else {
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                        }
                        // Closed after starting the request or after showing the offline message,
                        // as with the Enter key.
                        dialogEnterPin.dismiss();
                    } else {
                        tipDialogEntry1.setErrorEnabled(true);
                        tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                    }
                } else {
                    tipDialogEntry1.setErrorEnabled(true);
                    tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEnterPin.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rbMynumber:
                if (isChecked) {
                    tipMobNumber.setError(null);
                    tipMobNumber.setErrorEnabled(false);
                    rbOther.setChecked(false);
                    etMobNumber.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));
                    etMobNumber.setSelection(etMobNumber.getText().length());
                    etMobNumber.setFocusable(false);
                    // Removing the end drawable also stops the touch listener from opening the
                    // phone book.
                    etMobNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                break;
            case R.id.rbOther:
                if (isChecked) {
                    tipMobNumber.setError(null);
                    tipMobNumber.setErrorEnabled(false);
                    rbMynumber.setChecked(false);
                    etMobNumber.setText("");
                    // Needed because the earlier setFocusable(false) also turned off focus in
                    // touch mode; without this the field could not be typed into by touch.
                    etMobNumber.setFocusableInTouchMode(true);
                    etMobNumber.setFocusable(true);
                    etMobNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phone_book, 0);
                }
                break;
        }
    }

    /**
     * Looks up the target number's customer record on the background executor;
     * onGetCustomerInfoSuccess or onGetCustomerInfoError carries the flow on.
     */
    private void callCustomerInfo() {
        if (Utils.isNetWorkAvailable(mContext)) {
            // Keeps the screen on while the request runs; both customer callbacks clear the flag.
            RechargeActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            GetCustomer getCustomer = new GetCustomer();
            // Parses the stored 8-digit number, which always fits in an int (at most 99999999).
            getCustomer.setUserName(Integer.parseInt(prepaidRechargeMsisdn));
            BackgroundExecutor.getInstance().execute(new CustomerInfoRequestor(getCustomer, mContext));
        } else {
            // Closes the progress dialog the caller opened, since no callback will arrive to do
            // it.
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the recharge request from the shared fields and runs it in the background;
     * onPrepaidSuccess or onPrepaidError reports the result.
     */
    private void callPrepaidRechargeApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            RechargeActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PrepaidRechargeRequestModel model = new PrepaidRechargeRequestModel();
            model.setRecharge_amount(Integer.parseInt(amount));
            // The request carries the logged-in user's number as userName and the target as
            // rechargemsisdn, so recharging another number still names the payer.
            model.setUserName(AppPreferences.getMobileNumber(mContext));
            model.setRechargemsisdn(Integer.parseInt(prepaidRechargeMsisdn));
            model.setPin(rechargepin);
            BackgroundExecutor.getInstance().execute(new PrepaidRechargeRequestor(model, mContext));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }


    @Override
    public void onGetCustomerInfoSuccess(final CustomerInfoModel customerInfoModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RechargeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Code 9000 with a "Prepaid" customer type lets the flow continue; a lookup for a
                // recharge keeps the progress dialog open and sends the recharge request, which
                // sets the keep-screen-on flag again.
                if (customerInfoModel.getResponseCode() == 9000) {
                    if (customerInfoModel.getCustomer_type().equals("Prepaid")) {
                        if (isBrowsePlan) {
                            isBrowsePlan = false;
                            DialogUtils.dismiss();
                            // Opens the plan list for the field's current text with the same
                            // arguments as the own-number shortcut.
                            startActivity(BrowsePlanActivity.createIntent(mContext, Integer.parseInt(etMobNumber.getText().toString()), true));
                        } else {
                            callPrepaidRechargeApi();
                        }
                    } else {
                        isBrowsePlan = false;
                        DialogUtils.dismiss();
                        // A non-prepaid target ends the flow with the recharge error label.
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("label_echargeError"), Snackbar.LENGTH_LONG).show();
                    }
                } else if (customerInfoModel.getResponseCode() == 8004) {
                    isBrowsePlan = false;
                    DialogUtils.dismiss();
                    // For code 8004 the server's own message is shown; any other code gets the
                    // generic error.
                    Snackbar.make(findViewById(R.id.layoutMain), customerInfoModel.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    isBrowsePlan = false;
                    DialogUtils.dismiss();
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public void onGetCustomerInfoError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RechargeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                isBrowsePlan = false;
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPrepaidSuccess(final PrepaidRechargeResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RechargeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                // Focus is cleared, but the entered number stays in the field for a repeat
                // recharge.
                etMobNumber.clearFocus();
                if (response.getResponseCode() == 9000) {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("label_requestCaptured"), Snackbar.LENGTH_LONG).show();
                } else if (response.getResponseCode() == 8004) {
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onPrepaidError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RechargeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                etMobNumber.clearFocus();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
