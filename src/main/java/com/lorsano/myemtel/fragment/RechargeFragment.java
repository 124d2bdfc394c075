/*
 * Lets the user top up a mobile number in one of four ways: electronic airtime from fixed plans or
 * packs, a scratch card, an easy transfer between numbers, or an online payment page. onCreateView
 * reads the stored metadata and customer type and waits for mGTMController; onReady then runs
 * initViews, which labels every view from mGTMController strings and routes all taps to onClick. A
 * plan or pack tap goes through checks on the number and the network, then a confirmation or
 * amount dialog, then a PIN dialog. From there it either calls callPrepaidRechargeApi directly or
 * first calls callCustomerInfo, whose result continues the action chosen by the four is* flags.
 * Every request runs on BackgroundExecutor, and its result returns through the listener methods,
 * which are registered in onResume and removed in onPause. Each handler moves to the UI thread,
 * clears the keep-screen-on flag and dismisses the progress dialog.
 */
package com.lorsano.myemtel.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.BrowsePlanActivity;
import com.lorsano.myemtel.activity.PaymentWebActivity;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.httpClient.ApiUrls;
import com.lorsano.myemtel.listener.EasyTransferListner;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.listener.ScrachCardListner;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.EasyTransfer;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.model.MetaData;
import com.lorsano.myemtel.model.PrepaidRechargeRequestModel;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.model.ScrachCardDetail;
import com.lorsano.myemtel.requestor.CustomerInfoRequestor;
import com.lorsano.myemtel.requestor.EasyTransferRequestor;
import com.lorsano.myemtel.requestor.PrepaidRechargeRequestor;
import com.lorsano.myemtel.requestor.ScrachCardRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;
import com.lorsano.myemtel.utils.ValidationUtils;

/**
 * Serves as the one click listener for every tappable view, switching on the view id, and as the
 * receiver of the prepaid, easy-transfer, scratch-card and customer-info results that the
 * application delivers to registered UI listeners.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener, PrepaidRechargeListener, EasyTransferListner, ScrachCardListner, GetCustomerInfoListner, GTMController.OnReadyListener {

    /**
     * Request code for the contact picker; onActivityResult ignores any result that carries
     * another code.
     */
    private static final int REQUEST_CODE = 1;
    private Context mContext;
    /**
     * rbSlectedHeader is the section radio currently checked. Each section method unchecks it
     * before checking its own radio, so only one of the cash, scratch-card and easy-transfer
     * headers shows as checked.
     */
    private RadioButton rbOnlinePayment, rbScrachCard, rbEasyTransfer, rbLorsanoCash, rbMynumber, rbOther, rbSlectedHeader;
    private RadioButton rbMynumberSc, rbOtherSc;
    private LinearLayout llLorsanoCashLayout;
    private CardView cvOnlinePayment, cvScrachCardLayout, cvEasyTransferLayout;
    private EditText etMobNumber, etPin, etMobNumberET, etTransferAmount, etPasswordEt, etMobNumberSc;
    private TextInputLayout tipMobNumberSc, tipMobNumber, tipNumberET, tipAmountET;
    /**
     * True only when the stored customer type equals "Postpaid" exactly. It hides the scratch-card
     * and easy-transfer sections and forces a customer lookup even when the target is the user's
     * own number.
     */
    private boolean isPostpaid;
    /**
     * Customer-info callbacks act only once this is true. The one assignment besides this initial
     * false is in callCustomerInfo, so once a lookup has been started it stays true.
     */
    private Boolean isCustomerInfoCalled = false;
    private RelativeLayout layoutMain;
    private GTMController mGTMController;
    private View mRootView;
    /**
     * Snapshot read once in onCreateView. initViews and the tvPlan clicks index the quick top-up
     * list at 0, 1 and 2 and the recharge pack list at 0 and 1, so both lists need at least that
     * many entries.
     */
    private MetaData metaData;
    /**
     * amount and prepaidRechargeMsisdn are written by showEnterPinDialog and read later by
     * callPrepaidRechargeApi, which may run only after a customer-info round trip; they hold the
     * values from the most recent PIN dialog.
     */
    private int amount;
    private int prepaidRechargeMsisdn;
    /**
     * Time of the last accepted plan or pack tap, shared by all six tiles. A tap is dropped when
     * it comes less than 1000 ms after the last accepted one: accepted at 5000, a tap at 5600
     * gives 600 and is ignored, a tap at 6100 gives 1100 and is accepted. Because the value is
     * shared, tvPlan1 followed by tvRecharge1 within a second also drops the second tap.
     */
    private long mLastClickTime = 0;
    /**
     * Encrypted PIN produced by the PIN dialog and sent by callPrepaidRechargeApi. If
     * Utils.encrypt throws, the field keeps whatever value it held before, which is null on the
     * first attempt.
     */
    private String rechargepin;
    /**
     * Tell onGetCustomerInfoSuccess which action to continue once the target number proves to be
     * prepaid. Each click handler that starts a lookup sets exactly one of them to true and the
     * rest to false, and the success handler clears the one it acts on.
     */
    private boolean isEasyTransfer = false, isLorsanoCash = false, isBrowsePlan = false, isPlans = false;

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }


    /**
     * Views are not looked up here. Their text comes from mGTMController strings, so initViews
     * runs only from onReady, on the root view inflated here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recharge_screen_new, container, false);
        mContext = getActivity();
        metaData = AppPreferences.getMetaData(mContext);
        // equals is called on the stored type, so AppPreferences.getCustomerType must return a
        // non-null string here.
        isPostpaid = AppPreferences.getCustomerType(mContext).equals("Postpaid");
        mGTMController = GTMController.getInstance();
        mGTMController.setOnReadyListener(this);
        llLorsanoCashLayout.setVisibility(View.VISIBLE);
        rbSlectedHeader = rbLorsanoCash;
        return mRootView;
    }

    @Override
    public void onReady() {
        // Works on mRootView, so onCreateView must already have inflated the layout before the
        // controller calls back.
        initViews(mRootView);
    }


    /**
     * Finds every view in the layout, gives each label and hint its mGTMController string, sets
     * the main number field up for the customer type, makes this fragment the click listener, and
     * attaches the text watchers, clipboard blockers and phone-book touch handlers.
     */
    private void initViews(View rView) {
        CardView cvLorsanoCashRadioButton = rView.findViewById(R.id.cvLorsanoCashRadioButton);
        CardView cvScrachCardRadioButtonLayout = rView.findViewById(R.id.cvScrachCardRadioButtonLayout);
        CardView cvEasyTransferRadioButtonLayout = rView.findViewById(R.id.cvEasyTransferRadioButtonLayout);

        CardView cvViewBrowseOffers = rView.findViewById(R.id.cvViewBrowseOffers);
        cvOnlinePayment = rView.findViewById(R.id.cvOnlinePayment);
        TextView tvBrowsePlans = rView.findViewById(R.id.tvBrowsePlans);
        layoutMain = rView.findViewById(R.id.layoutMain);
        TextInputLayout tipPasswordEtLayout = rView.findViewById(R.id.tipPasswordEtLayout);
        TextInputLayout layoutPin = rView.findViewById(R.id.layoutPin);
        TextView tvPlan1 = rView.findViewById(R.id.tvPlan1);
        TextView tvPlan2 = rView.findViewById(R.id.tvPlan2);
        TextView tvPlan3 = rView.findViewById(R.id.tvPlan3);
        TextView tvRecharge = rView.findViewById(R.id.tvRecharge);
        TextView tvRecharge1 = rView.findViewById(R.id.tvRecharge1);
        TextView tvRecharge2 = rView.findViewById(R.id.tvRecharge2);
        TextView tvRecharge3 = rView.findViewById(R.id.tvRecharge3);
        TextView tvPacks = rView.findViewById(R.id.tvPacks);
        tipMobNumberSc = rView.findViewById(R.id.tipMobNumberSc);
        tipMobNumber = rView.findViewById(R.id.tipMobNumber);
        tipNumberET = rView.findViewById(R.id.tipNumberET);
        tipAmountET = rView.findViewById(R.id.tipAmountET);
        TextView tvScNext = rView.findViewById(R.id.tvScNext);
        TextView tvEtNext = rView.findViewById(R.id.tvEtNext);
        rbOtherSc = rView.findViewById(R.id.rbOtherSc);
        rbMynumberSc = rView.findViewById(R.id.rbMynumberSc);
        rbEasyTransfer = rView.findViewById(R.id.rbEasyTransfer);
        rbOnlinePayment = rView.findViewById(R.id.rbOnlinePayment);
        rbOnlinePayment.setText(mGTMController.getString("label_online_payment"));
        cvScrachCardLayout = rView.findViewById(R.id.cvScrachCardLayout);
        llLorsanoCashLayout = rView.findViewById(R.id.llLorsanoCashLayout);
        rbLorsanoCash = rView.findViewById(R.id.rbLorsanoCash);
        tvBrowsePlans.setText(mGTMController.getString("label_viewAvailablePacks"));
        cvEasyTransferLayout = rView.findViewById(R.id.cvEasyTransferLayout);
        rbScrachCard = rView.findViewById(R.id.rbScrachCard);
        rbMynumber = rView.findViewById(R.id.rbMynumber);
        rbOther = rView.findViewById(R.id.rbOther);
        etMobNumber = rView.findViewById(R.id.etMobNumber);
        etPin = rView.findViewById(R.id.etPin);
        etMobNumberET = rView.findViewById(R.id.etMobNumberET);
        etTransferAmount = rView.findViewById(R.id.etTransferAmount);
        etPasswordEt = rView.findViewById(R.id.etPasswordEt);
        tvScNext.setText(mGTMController.getString("label_next"));
        tvEtNext.setText(mGTMController.getString("label_next"));
        etMobNumberSc = rView.findViewById(R.id.etMobNumberSc);

        rbLorsanoCash.setText(mGTMController.getString("label_electronicAirtime_rechargeScreen"));
        rbScrachCard.setText(mGTMController.getString("label_scrachCard_rechargeScreen"));
        rbEasyTransfer.setText(mGTMController.getString("label_easyTransfer_rechargeScreen"));
        rbMynumber.setText(mGTMController.getString("label_myNumber"));
        rbOther.setText(mGTMController.getString("label_other"));

        rbMynumberSc.setText(mGTMController.getString("label_myNumber"));
        rbOtherSc.setText(mGTMController.getString("label_other"));
        tvPacks.setText(mGTMController.getString("label_rechargeScreen_packs"));

        // Each plan tile is two lines of HTML: label_rs followed by the amount in the first color,
        // with the plan text in the second color below it. A plan with amount 50 and text "1GB"
        // shows label_rs+"50" above "1GB". Items 0, 1 and 2 feed tvPlan1, tvPlan2 and tvPlan3, and
        // the tvPlan clicks read the same indexes.
        tvPlan1.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getQuickTopUpData().get(0).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getQuickTopUpData().get(0).getQTP_text() + " </font>"));
        tvPlan2.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getQuickTopUpData().get(1).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getQuickTopUpData().get(1).getQTP_text() + "</font>"));
        tvPlan3.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getQuickTopUpData().get(2).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getQuickTopUpData().get(2).getQTP_text() + "</font>"));

        tvRecharge.setText(mGTMController.getString("label_rechargeScreen_recharge"));
        // Only two packs come from the list. The third tile, tvRecharge3, is the "other" entry,
        // which asks for an amount in showEnterAmountDialog instead of using a fixed one.
        tvRecharge1.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getRechargePackList().get(0).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getRechargePackList().get(0).getQTP_text() + "</font>"));
        tvRecharge2.setText(Html.fromHtml("<font color=#ed1c24>" + mGTMController.getString("label_rs") + metaData.getRechargePackList().get(1).getQTP_amount() + "</font>" + "<br>" + "<font color=#262223>" + metaData.getRechargePackList().get(1).getQTP_text() + "</font>"));
        tvRecharge3.setText(mGTMController.getString("label_rechargeScreen_other"));

        tipMobNumber.setHint(mGTMController.getString("label_enterLorsanoNumber"));
        tipNumberET.setHint(mGTMController.getString("label_enterLorsanoNumber"));
        tipAmountET.setHint(mGTMController.getString("label_enterAmount"));
        tipMobNumberSc.setHint(mGTMController.getString("label_enterLorsanoNumber"));
        tipPasswordEtLayout.setHint(mGTMController.getString("label_enterEasyTransferPassword"));
        layoutPin.setHint(mGTMController.getString("label_enter12DigitPin"));

        // Postpaid users see neither the scratch-card nor the easy-transfer header, nor the
        // my-number and other choices. Their number field starts empty and editable, with the
        // phone-book icon, whose presence is what makes the touch handler below open the picker.
        if (isPostpaid) {
            cvScrachCardRadioButtonLayout.setVisibility(View.GONE);
            cvEasyTransferRadioButtonLayout.setVisibility(View.GONE);
            rbMynumber.setVisibility(View.GONE);
            rbOther.setVisibility(View.GONE);
            etMobNumber.setFocusable(true);
            etMobNumber.setFocusableInTouchMode(true);
            etMobNumber.setText("");
            etMobNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phone_book, 0);
        } else {
            // Prepaid users start with their own number filled in and not focusable; the cursor is
            // moved to the end of the text.
            etMobNumber.setFocusable(false);
            etMobNumber.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));
            etMobNumber.setSelection(etMobNumber.getText().length());
        }

        cvViewBrowseOffers.setOnClickListener(this);
        rbEasyTransfer.setOnClickListener(this);
        rbMynumber.setOnClickListener(this);
        rbOther.setOnClickListener(this);
        rbMynumber.setOnClickListener(this);
        rbOnlinePayment.setOnClickListener(this);
        rbOther.setOnClickListener(this);
        rbLorsanoCash.setOnClickListener(this);

        rbScrachCard.setOnClickListener(this);
        rbMynumberSc.setOnClickListener(this);
        rbOtherSc.setOnClickListener(this);
        tvRecharge1.setOnClickListener(this);
        tvRecharge2.setOnClickListener(this);
        tvRecharge3.setOnClickListener(this);

        cvLorsanoCashRadioButton.setOnClickListener(this);
        cvScrachCardRadioButtonLayout.setOnClickListener(this);
        cvEasyTransferRadioButtonLayout.setOnClickListener(this);
        cvOnlinePayment.setOnClickListener(this);
        tvScNext.setOnClickListener(this);
        tvEtNext.setOnClickListener(this);
        tvPlan1.setOnClickListener(this);
        tvPlan2.setOnClickListener(this);
        tvPlan3.setOnClickListener(this);
        tvRecharge3.setOnClickListener(this);

        // Each watcher gets every field of its form, with the edited field first, plus that form's
        // Next button. The easy-transfer form covers three fields and tvEtNext; the scratch-card
        // form covers etPin, etMobNumberSc and tvScNext.
        etMobNumberET.addTextChangedListener(new GenericTextWatcher(new EditText[]{etMobNumberET, etTransferAmount, etPasswordEt}, new TextView[]{tvEtNext}));

        // Only the amount watcher receives tipAmountET. tvEtNext goes ahead only while tipAmountET
        // has no error enabled, so any error shown on it holds back the transfer.
        etTransferAmount.addTextChangedListener(new GenericTextWatcher(new EditText[]{etTransferAmount, etMobNumberET, etPasswordEt}, new TextView[]{tvEtNext}, new TextInputLayout[]{tipAmountET}));
        etPin.addTextChangedListener(new GenericTextWatcher(new EditText[]{etPin, etMobNumberSc}, new TextView[]{tvScNext}));

        etPasswordEt.addTextChangedListener(new GenericTextWatcher(new EditText[]{etPasswordEt, etMobNumberET, etTransferAmount}, new TextView[]{tvEtNext}));
        etMobNumberSc.addTextChangedListener(new GenericTextWatcher(new EditText[]{etMobNumberSc, etPin}, new TextView[]{tvScNext}));

        // ClipBoardDisable replaces the text-selection action mode on these fields, so copy and
        // paste from selection go through that callback instead of the default menu.
        etMobNumberET.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etTransferAmount.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etPin.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etPasswordEt.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etMobNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());

        // A tap on the right-hand drawable opens the phone book
        etMobNumberSc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, since the array is
                // ordered left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The picker opens only when a right drawable is present and the lift-off
                    // point is within that drawable's width of the field's right edge. Setting the
                    // drawable to 0, as myNumberSc does, therefore turns the phone-book tap off.
                    // Returning true consumes the ACTION_UP; any other touch goes on to the field.
                    if (etMobNumberSc.getCompoundDrawables()[DRAWABLE_RIGHT] != null && event.getRawX() >= (etMobNumberSc.getRight() - etMobNumberSc.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        openPhoneBook(mContext, REQUEST_CODE);
                        return true;
                    }
                }
                return false;
            }
        });
        // Same right-drawable hit test for the easy-transfer number field; the picker's result
        // goes into this field only while rbEasyTransfer is checked.
        etMobNumberET.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etMobNumberET.getCompoundDrawables()[DRAWABLE_RIGHT] != null && event.getRawX() >= (etMobNumberET.getRight() - etMobNumberET.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        openPhoneBook(mContext, REQUEST_CODE);
                        return true;
                    }
                }
                return false;
            }
        });
        // Same hit test for the main number field. The postpaid setup and the "other" choice give
        // it the phone-book icon, and the "my number" choice removes it.
        etMobNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (etMobNumber.getCompoundDrawables()[DRAWABLE_RIGHT] != null && event.getRawX() >= (etMobNumber.getRight() - etMobNumber.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        openPhoneBook(mContext, REQUEST_CODE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Opens the contact picker filtered to phone-number rows. The result returns to
     * onActivityResult under request_code. Every caller passes REQUEST_CODE.
     */
    private void openPhoneBook(Context c, int request_code) {
        Uri uri = Uri.parse("content://contacts");
        Intent i = new Intent(Intent.ACTION_PICK, uri);
        // Intent.setType clears any data URI set earlier, so the picker is chosen by the
        // phone-number MIME type alone.
        i.setType("vnd.android.cursor.dir/phone_v2");
        startActivityForResult(i, request_code);
    }

    /**
     * Each case belongs to one view id. Plan and pack tiles check the number and the network
     * before any dialog opens, and ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rbScrachCard:
                rbScrachCard();
                break;
            case R.id.rbLorsanoCash:
                lorsanoCashLayout();
                break;
            case R.id.rbEasyTransfer:
                rbEasyTransfer();
                break;
            case R.id.cvViewBrowseOffers:
                // The number must be non-empty, exactly 8 characters after trimming, and not give
                // "00000000" from Utils.trimPhoneNumber. For example, "51234567" passes and
                // "5123456" fails on length. Both failure branches show the same
                // label_lorsanoNumber error.
                if (etMobNumber.getText().toString().trim().length() > 0) {
                    if (etMobNumber.getText().toString().trim().length() == 8 && !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {

                        tipMobNumber.setError(null);
                        tipMobNumber.setErrorEnabled(false);
                        // Browsing the user's own number as a prepaid user opens
                        // BrowsePlanActivity at once. Any other number, and every postpaid case,
                        // first checks the target's customer type and continues through
                        // isBrowsePlan.
                        if (Integer.parseInt(etMobNumber.getText().toString()) == AppPreferences.getMobileNumber(mContext) && !isPostpaid) {
                            if (Utils.isNetWorkAvailable(mContext)) {
                                startActivity(BrowsePlanActivity.createIntent(mContext, Integer.parseInt(etMobNumber.getText().toString()), true));
                            } else {
                                Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            if (Utils.isNetWorkAvailable(mContext)) {
                                // The progress dialog opened here stays up through the lookup and
                                // is dismissed by the customer-info callbacks, or by
                                // callCustomerInfo itself when the network check fails.
                                DialogUtils.showProgressDialog(mContext);
                                isBrowsePlan = true;
                                isLorsanoCash = false;
                                isPlans = false;
                                isEasyTransfer = false;
                                callCustomerInfo(mContext, (Integer.parseInt(etMobNumber.getText().toString())));
                            } else {
                                Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT)
                                        .show();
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
            case R.id.rbOnlinePayment:
                // Online payment hands off to PaymentWebActivity with the prepaid payment URL. The
                // fragment then goes back to the cash section and unchecks the online radio, so
                // the radio works as a one-shot button rather than a kept choice. Called from the
                // UI thread, runOnUiThread runs the block at once.
                startActivity(PaymentWebActivity.createIntent(mContext, ApiUrls.getPrepaidOnlinePaymentUrl()));
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lorsanoCashLayout();
                        rbOnlinePayment.setChecked(false);
                    }
                });

                break;
            // Choosing "other" unchecks "my number", empties the main number field, makes it
            // editable and restores the phone-book icon, which turns the phone-book tap back on.
            case R.id.rbOther:
                rbMynumber.setChecked(false);
                etMobNumber.setFocusable(true);
                etMobNumber.setFocusableInTouchMode(true);
                rbOther.setChecked(true);
                etMobNumber.setText("");
                etMobNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phone_book, 0);

                break;
            case R.id.rbMynumber:
                myNumberPrepaid();
                break;
            case R.id.rbOtherSc:
                othersSc();
                break;
            case R.id.rbMynumberSc:
                myNumberSc();
                break;
            // First pack tile: after the debounce, marks the cash flow so a later customer lookup
            // continues into callPrepaidRechargeApi, then checks the number and network as for
            // browsing.
            case R.id.tvRecharge1:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                isLorsanoCash = true;
                isBrowsePlan = false;
                isPlans = false;
                isEasyTransfer = false;
                if (etMobNumber.getText().toString().trim().length() == 8 && !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    if (tipMobNumber.isErrorEnabled()) {
                        tipMobNumber.setError(null);
                        tipMobNumber.setErrorEnabled(false);
                    }
                    if (Utils.isNetWorkAvailable(mContext)) {
                        // The amount is read from freshly loaded preference metadata at pack index
                        // 0, not from the metaData snapshot. It appears in the message and is
                        // passed on with the parsed target number to the PIN dialog.
                        rechargeConfirmationDialog(mGTMController.getString("label_RecahrgeFragment_rechargeConfirmation"), mGTMController.getString("label_RecahrgeFragment_rechargeMsg") + AppPreferences.getMetaData(mContext).getRechargePackList().get(0).getQTP_amount() + mGTMController.getString("dialogText2_paymentOption_rechargeConfirmation"), AppPreferences.getMetaData(mContext).getRechargePackList().get(0).getQTP_amount(), Integer.parseInt(etMobNumber.getText().toString()));

                    } else {
                        Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT)
                                .show();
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
                isLorsanoCash = true;
                isBrowsePlan = false;
                isPlans = false;
                isEasyTransfer = false;
                if (etMobNumber.getText().toString().trim().length() == 8 && !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    if (tipMobNumber.isErrorEnabled()) {
                        tipMobNumber.setError(null);
                        tipMobNumber.setErrorEnabled(false);
                    }
                    if (Utils.isNetWorkAvailable(mContext)) {
                        // Same as the first pack, with pack index 1.
                        rechargeConfirmationDialog(mGTMController.getString("label_RecahrgeFragment_rechargeConfirmation"), mGTMController.getString("label_RecahrgeFragment_rechargeMsg") + AppPreferences.getMetaData(mContext).getRechargePackList().get(1).getQTP_amount() + mGTMController.getString("dialogText2_paymentOption_rechargeConfirmation"), AppPreferences.getMetaData(mContext).getRechargePackList().get(1).getQTP_amount(), Integer.parseInt(etMobNumber.getText().toString()));
                    } else {
                        Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            // The "other" pack uses the same flags and checks, but asks for the amount in
            // showEnterAmountDialog instead of using a fixed one.
            case R.id.tvRecharge3:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                isLorsanoCash = true;
                isBrowsePlan = false;
                isPlans = false;
                isEasyTransfer = false;

                if (etMobNumber.getText().toString().trim().length() == 8 && !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {

                    if (tipMobNumber.isErrorEnabled()) {
                        tipMobNumber.setError(null);
                        tipMobNumber.setErrorEnabled(false);
                    }
                    if (Utils.isNetWorkAvailable(mContext)) {
                        showEnterAmountDialog();
                    } else {
                        Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            // Only the network is checked here; the number and card fields are parsed inside
            // callScrachCardApi.
            case R.id.tvScNext:
                if (Utils.isNetWorkAvailable(mContext)) {
                    callScrachCardApi();
                } else {
                    Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.tvEtNext:
                // The easy-transfer number is rejected only when trimPhoneNumber gives "00000000".
                // Otherwise the number error is cleared, and the lookup starts only while
                // tipAmountET has no error enabled.
                if (Utils.trimPhoneNumber(etMobNumberET.getText().toString(), mContext).equals("00000000")) {
                    tipNumberET.setError(mGTMController.getString("label_lorsanoNumber"));
                } else {
                    tipNumberET.setError(null);
                    tipNumberET.setErrorEnabled(false);
                    if (!tipAmountET.isErrorEnabled()) {
                        if (Utils.isNetWorkAvailable(mContext)) {
                            DialogUtils.showProgressDialog(mContext);
                            callCustomerInfo(mContext, (Integer.parseInt(etMobNumberET.getText().toString())));

                            // These flags are set after the lookup has started. The result is
                            // handled inside a runOnUiThread block; if it is delivered from the
                            // executor's thread, that block is queued behind this click handler
                            // and sees isEasyTransfer already true.
                            isLorsanoCash = false;
                            isBrowsePlan = false;
                            isPlans = false;
                            isEasyTransfer = true;

                        } else {
                            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Quick top-up tile 0. Unlike the pack tiles, it sets isPlans and uses the
            // payment-option dialog header with the home-screen quick top-up text; the amount
            // comes from the metaData snapshot.
            case R.id.tvPlan1:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 && !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    if (tipMobNumber.isErrorEnabled()) {
                        tipMobNumber.setError(null);
                        tipMobNumber.setErrorEnabled(false);
                    }
                    isEasyTransfer = false;
                    isLorsanoCash = false;
                    isBrowsePlan = false;
                    isPlans = true;
                    if (Utils.isNetWorkAvailable(mContext)) {
                        rechargeConfirmationDialog(mGTMController.getString("dialogHeader_paymentOption_rechargeConfirmation"), mGTMController.getString("dialogText1_homeScreen_quickTopUpConfirmation") + metaData.getQuickTopUpData().get(0).getQTP_amount() + mGTMController.getString("dialogText2_paymentOption_rechargeConfirmation"), metaData.getQuickTopUpData().get(0).getQTP_amount(), Integer.parseInt(etMobNumber.getText().toString()));
                    } else {
                        Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            // Quick top-up tile 1; same flow as tvPlan1 with index 1.
            case R.id.tvPlan2:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 && !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    if (tipMobNumber.isErrorEnabled()) {
                        tipMobNumber.setError(null);
                        tipMobNumber.setErrorEnabled(false);
                    }

                    isEasyTransfer = false;
                    isLorsanoCash = false;
                    isBrowsePlan = false;
                    isPlans = true;
                    if (Utils.isNetWorkAvailable(mContext)) {
                        rechargeConfirmationDialog(mGTMController.getString("dialogHeader_paymentOption_rechargeConfirmation"), mGTMController.getString("dialogText1_homeScreen_quickTopUpConfirmation") + metaData.getQuickTopUpData().get(1).getQTP_amount() + mGTMController.getString("dialogText2_paymentOption_rechargeConfirmation"), metaData.getQuickTopUpData().get(1).getQTP_amount(), Integer.parseInt(etMobNumber.getText().toString()));
                    } else {
                        Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            // Quick top-up tile 2; same flow as tvPlan1 with index 2.
            case R.id.tvPlan3:
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (etMobNumber.getText().toString().trim().length() == 8 && !Utils.trimPhoneNumber(etMobNumber.getText().toString(), mContext).equals("00000000")) {
                    if (tipMobNumber.isErrorEnabled()) {
                        tipMobNumber.setError(null);
                        tipMobNumber.setErrorEnabled(false);
                    }
                    isEasyTransfer = false;
                    isLorsanoCash = false;
                    isBrowsePlan = false;
                    isPlans = true;
                    if (Utils.isNetWorkAvailable(mContext)) {
                        rechargeConfirmationDialog(mGTMController.getString("dialogHeader_paymentOption_rechargeConfirmation"), mGTMController.getString("dialogText1_homeScreen_quickTopUpConfirmation") + metaData.getQuickTopUpData().get(2).getQTP_amount() + mGTMController.getString("dialogText2_paymentOption_rechargeConfirmation"), metaData.getQuickTopUpData().get(2).getQTP_amount(), Integer.parseInt(etMobNumber.getText().toString()));
                    } else {
                        Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    tipMobNumber.setErrorEnabled(true);
                    tipMobNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                }
                break;
            default:
                break;

        }

    }

    /**
     * Selects "my number" for the main field: clears its error, makes it non-focusable and removes
     * the phone-book icon, which turns the picker tap off. Prepaid users get their stored number
     * filled in; postpaid users get an empty field.
     */
    private void myNumberPrepaid() {
        rbOther.setChecked(false);
        rbMynumber.setChecked(true);
        tipMobNumber.setError(null);
        tipMobNumber.setErrorEnabled(false);
        etMobNumber.setFocusable(false);
        if (isPostpaid) {
            etMobNumber.setText("");
        } else {
            etMobNumber.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));
        }
        etMobNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

    }

    /**
     * The scratch-card version of myNumberPrepaid, acting on rbMynumberSc, rbOtherSc,
     * tipMobNumberSc and etMobNumberSc.
     */
    private void myNumberSc() {
        rbOtherSc.setChecked(false);
        rbMynumberSc.setChecked(true);
        tipMobNumberSc.setError(null);
        tipMobNumberSc.setErrorEnabled(false);
        etMobNumberSc.setFocusable(false);
        if (isPostpaid) {
            etMobNumberSc.setText("");
        } else {
            etMobNumberSc.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));
        }
        etMobNumberSc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Selecting "other" empties the scratch-card number, makes it editable again and restores the
     * phone-book icon, which turns the phone-book tap back on.
     */
    private void othersSc() {
        rbMynumberSc.setChecked(false);
        rbOtherSc.setChecked(true);
        etMobNumberSc.setFocusable(true);
        etMobNumberSc.setFocusableInTouchMode(true);
        etMobNumberSc.setText("");
        etMobNumberSc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.phone_book, 0);
    }

    /**
     * Shows only the easy-transfer card, animates it open with Utils.expand and moves the checked
     * header to rbEasyTransfer. It then clears the number errors and empties the fields of every
     * section, so no number, amount, password or PIN carries over from another section.
     */
    private void rbEasyTransfer() {
        cvScrachCardLayout.setVisibility(View.GONE);
        llLorsanoCashLayout.setVisibility(View.GONE);
        cvEasyTransferLayout.setVisibility(View.VISIBLE);
        Utils.expand(cvEasyTransferLayout);
        if (rbSlectedHeader != null) {
            rbSlectedHeader.setChecked(false);
        }
        rbEasyTransfer.setChecked(true);
        rbSlectedHeader = rbEasyTransfer;
        if (tipMobNumber.isErrorEnabled()) {
            tipMobNumber.setError(null);
            tipMobNumber.setErrorEnabled(false);
        }
        if (tipNumberET.isErrorEnabled()) {
            tipNumberET.setError(null);
            tipNumberET.setErrorEnabled(false);
        }
        etTransferAmount.setText("");
        etPasswordEt.setText("");
        etMobNumberET.setText("");
        etMobNumber.setText("");
        etPin.setText("");
    }

    /**
     * The scratch-card section always opens with "my number" selected, filled in and without the
     * phone-book icon.
     */
    private void rbScrachCard() {
        // Shows only the scratch-card card and checks rbScrachCard in place of the previous
        // header, clearing the errors on all three number layouts.
        cvScrachCardLayout.setVisibility(View.VISIBLE);
        Utils.expand(cvScrachCardLayout);
        llLorsanoCashLayout.setVisibility(View.GONE);
        cvEasyTransferLayout.setVisibility(View.GONE);
        if (rbSlectedHeader != null) {
            rbSlectedHeader.setChecked(false);
        }

        rbScrachCard.setChecked(true);
        rbMynumberSc.setChecked(true);
        rbOtherSc.setChecked(false);
        rbSlectedHeader = rbScrachCard;
        if (tipMobNumber.isErrorEnabled()) {
            tipMobNumber.setError(null);
            tipMobNumber.setErrorEnabled(false);
        }
        if (tipNumberET.isErrorEnabled()) {
            tipNumberET.setError(null);
            tipNumberET.setErrorEnabled(false);
        }
        if (tipMobNumberSc.isErrorEnabled()) {
            tipMobNumberSc.setError(null);
            tipMobNumberSc.setErrorEnabled(false);
        }
        etMobNumberSc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        etMobNumberSc.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));
        etTransferAmount.setText("");
        etPasswordEt.setText("");
        etMobNumberET.setText("");
        etMobNumber.setText("");
    }

    /**
     * Shows only the cash section, checks rbLorsanoCash in place of the previous header, clears
     * errors, and empties every field of every section.
     */
    private void lorsanoCashLayout() {
        cvScrachCardLayout.setVisibility(View.GONE);
        llLorsanoCashLayout.setVisibility(View.VISIBLE);
        Utils.expand(llLorsanoCashLayout);
        cvEasyTransferLayout.setVisibility(View.GONE);
        if (rbSlectedHeader != null) {
            rbSlectedHeader.setChecked(false);
        }

        rbLorsanoCash.setChecked(true);

        if (tipMobNumber.isErrorEnabled()) {
            tipMobNumber.setError(null);
            tipMobNumber.setErrorEnabled(false);
        }
        if (tipNumberET.isErrorEnabled()) {
            tipNumberET.setError(null);
            tipNumberET.setErrorEnabled(false);
        }
        rbSlectedHeader = rbLorsanoCash;
        etTransferAmount.setText("");
        etPasswordEt.setText("");
        etMobNumberET.setText("");
        etMobNumber.setText("");
        etPin.setText("");
        // After the fields are emptied, postpaid users get an editable empty number field. Prepaid
        // users get "my number" checked again and their stored number filled back in.
        if (isPostpaid) {
            etMobNumber.setText("");
            etMobNumber.setFocusableInTouchMode(true);
            etMobNumber.setFocusable(true);
        } else {
            rbMynumber.setChecked(true);
            rbOther.setChecked(false);
            etMobNumber.setText(String.valueOf(AppPreferences.getMobileNumber(mContext)));
        }
    }

    /**
     * First step of a fixed-amount recharge. Submit closes this dialog and opens the PIN dialog
     * with the same amount and target number; Cancel only closes it, leaving the is* flags as the
     * click set them.
     */
    private void rechargeConfirmationDialog(String header, String msg, final int amount, final int rechargeMsisdn) {
        final Dialog dialogRechargeConfirmation = DialogUtils.showTextDialog(mContext);
        dialogRechargeConfirmation.show();
        TextView tvSubmit = dialogRechargeConfirmation.findViewById(R.id.tvDialogSubmit);
        TextView tvCancel = dialogRechargeConfirmation.findViewById(R.id.tvDialogCancel);
        TextView tvHeading = dialogRechargeConfirmation.findViewById(R.id.tvDialogHeading);
        TextView tvQuickRecharge = dialogRechargeConfirmation.findViewById(R.id.tvQuickRecharge);
        tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvSubmit.setText(mGTMController.getString("label_submit"));
        tvQuickRecharge.setText(msg);
        tvHeading.setText(header);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRechargeConfirmation.dismiss();
                showEnterPinDialog(mGTMController.getString("label_enterPin"), amount, rechargeMsisdn);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRechargeConfirmation.dismiss();
            }
        });
    }

    /**
     * Reuses the PIN dialog layout to ask for a custom amount for the "other" pack. Submit needs
     * only non-empty text; it then opens the PIN dialog with the parsed amount and the number from
     * etMobNumber.
     */
    private void showEnterAmountDialog() {
        final Dialog dialogEnterAmount = DialogUtils.enterPinDialog(mContext);
        dialogEnterAmount.show();
        TextView tvSubmit = dialogEnterAmount.findViewById(R.id.tvDialogSubmit);
        TextView tvCancel = dialogEnterAmount.findViewById(R.id.tvDialogCancel);
        TextView tvHeading = dialogEnterAmount.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogEnterAmount.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogEnterAmount.findViewById(R.id.etDialogEntry1);
        tipDialogEntry1.setVisibility(View.VISIBLE);
        tvHeading.setText(mGTMController.getString("dialog_rechargeScreen_headerEnterAmount"));
        tipDialogEntry1.setHint(mGTMController.getString("dialog_rechargeScreen_textEnterAmount"));
        tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvSubmit.setText(mGTMController.getString("label_submit"));


        etDialogEntry1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An error already showing is cleared once the text is empty or exactly 8
                // characters long. ValidationUtils.checkAmountLimit then runs on every change and
                // may set its own error on the same layout.
                if (tipDialogEntry1.isErrorEnabled()) {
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
            public void onClick(View view) {
                dialogEnterAmount.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etDialogEntry1.getText().length() != 0) {

                    dialogEnterAmount.dismiss();
                    // Integer.valueOf is unboxed into the int parameters of showEnterPinDialog;
                    // the target number is read from etMobNumber at submit time, not captured when
                    // the dialog opened.
                    showEnterPinDialog(mGTMController.getString("label_enterPin"), Integer.valueOf(etDialogEntry1.getText().toString()), Integer.valueOf(etMobNumber.getText().toString()));
                } else {
                    tipDialogEntry1.setErrorEnabled(true);
                    tipDialogEntry1.setError(mGTMController.getString("err_rechargeScreen_validAmount"));


                }
            }
        });
    }


    @Override

    public void onActivityResult(int requestCode,

                                 int resultCode, Intent data) {
        // Only the contact-picker request with RESULT_OK is handled; cancelled picks and other
        // request codes leave the fields unchanged.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked data URI is queried for its phone number and display name; only the
                // number column is read below.
                Cursor cursor = ((Activity) mContext).getContentResolver()
                        .query(data.getData(), new String[]{

                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.Data.DISPLAY_NAME},

                                null, null, null);

                // Only the first row of the picked contact is read; the cursor is closed whether
                // or not it has rows.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // Utils.trimPhoneNumber normalizes the picked number, and "00000000" is the
                    // result treated as not usable.
                    String phoneNumber = Utils.trimPhoneNumber(cursor.getString(numberIndex), mContext);
                    if (!phoneNumber.equals("00000000")) {
                        // Which field receives the number follows the checked section. Easy
                        // transfer and scratch card fill their own fields. Any other state fills
                        // etMobNumber.
                        if (rbEasyTransfer.isChecked()) {
                            etMobNumberET.setText(phoneNumber);
                            etMobNumberET.setSelection(etMobNumberET.getText().length());
                            if (tipNumberET.isErrorEnabled()) {
                                tipNumberET.setError(null);
                                tipNumberET.setErrorEnabled(false);
                            }

                        } else if (rbScrachCard.isChecked()) {
                            etMobNumberSc.setText(phoneNumber);
                            etMobNumberSc.setSelection(etMobNumberSc.getText().length());
                            if (tipMobNumberSc.isErrorEnabled()) {
                                tipMobNumberSc.setError(null);
                                tipMobNumberSc.setErrorEnabled(false);
                            }
                        } else {
                            etMobNumber.setText(phoneNumber);
                            etMobNumber.setSelection(etMobNumber.getText().length());
                            if (tipMobNumber.isErrorEnabled()) {
                                tipMobNumber.setError(null);
                                tipMobNumber.setErrorEnabled(false);
                            }
                        }
                    } else {
                        // For an unusable pick, a field that already holds text is emptied with no
                        // error, and an empty field gets err_selectValidLorsanoNumber. For
                        // example, a field holding "51234567" is emptied by a first bad pick, and
                        // a second bad pick then shows the error.
                        if (rbEasyTransfer.isChecked()) {
                            if (etMobNumberET.getText().toString().length() > 0) {
                                etMobNumberET.setText("");
                                if (tipNumberET.isErrorEnabled()) {
                                    tipNumberET.setError(null);
                                    tipNumberET.setErrorEnabled(false);
                                }
                            } else {
                                tipNumberET.setErrorEnabled(true);
                                tipNumberET.setError(mGTMController.getString("err_selectValidLorsanoNumber"));
                            }
                        } else if (rbScrachCard.isChecked()) {
                            if (etMobNumberSc.getText().toString().length() > 0) {
                                etMobNumberSc.setText("");
                                if (tipMobNumberSc.isErrorEnabled()) {
                                    tipMobNumberSc.setError(null);
                                    tipMobNumberSc.setErrorEnabled(false);
                                }
                            } else {
                                tipMobNumberSc.setErrorEnabled(true);
                                tipMobNumberSc.setError(mGTMController.getString("err_selectValidLorsanoNumber"));
                            }
                        } else {

                            if (etMobNumber.getText().toString().length() > 0) {
                                etMobNumber.setText("");
                                if (tipMobNumber.isErrorEnabled()) {
                                    tipMobNumber.setError(null);
                                    tipMobNumber.setErrorEnabled(false);
                                }
                            } else {
                                tipMobNumber.setErrorEnabled(true);
                                tipMobNumber.setError(mGTMController.getString("err_selectValidLorsanoNumber"));
                            }
                        }
                    }
                    cursor.close();


                } else if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    /**
     * Last dialog of every prepaid recharge. It stores amount and target number in the fields
     * callPrepaidRechargeApi reads, then takes a PIN of exactly 4 characters, with the Enter key
     * and the submit button running the same checks.
     */
    private void showEnterPinDialog(String header, final int amount, final int rechargeMsisdn) {
        final Dialog dialogEnterPin = DialogUtils.enterPinDialog(mContext);
        dialogEnterPin.show();
        // Stored before any PIN is typed, so even a cancelled PIN dialog replaces the amount and
        // target number from the earlier recharge attempt.
        this.amount = amount;
        this.prepaidRechargeMsisdn = rechargeMsisdn;
        TextView tvSubmit = dialogEnterPin.findViewById(R.id.tvDialogSubmit);
        TextView tvCancel = dialogEnterPin.findViewById(R.id.tvDialogCancel);
        TextView tvHeading = dialogEnterPin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogEnterPin.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogEnterPin.findViewById(R.id.etDialogEntry1);
        tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvSubmit.setText(mGTMController.getString("label_submit"));
        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("label_enterfourDigitPin"));
        tvHeading.setText(header);
        etDialogEntry1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An error already showing is cleared once the text is empty or exactly 4
                // characters long, so it goes away as soon as the entry becomes valid.
                if (tipDialogEntry1.isErrorEnabled()) {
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
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter is handled and consumed; every other key event
                // returns false so typing still reaches the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {

                        if (etDialogEntry1.getText().length() != 0) {
                            if (etDialogEntry1.getText().length() == 4) {
                                tipDialogEntry1.setError(null);
                                tipDialogEntry1.setErrorEnabled(false);

                                try {
                                    // The PIN is kept only in encrypted form in rechargepin; the
                                    // plain text stays in the dialog field.
                                    rechargepin = Utils.encrypt(mContext, etDialogEntry1.getText().toString());
                                } catch (Exception e) {
                                    Log.e(getClass().getSimpleName(), "exception-" + e);
                                }

                                if (Utils.isNetWorkAvailable(mContext)) {
                                    DialogUtils.showProgressDialog(mContext);
                                    // When the target is the user's own number and the user is not
                                    // postpaid, the customer-type lookup is skipped and the
                                    // recharge is sent directly. Every other number is checked
                                    // first, and the check continues through the isLorsanoCash or
                                    // isPlans flag.
                                    if (Integer.parseInt(etMobNumber.getText().toString()) == AppPreferences.getMobileNumber(mContext) && !isPostpaid) {
                                        callPrepaidRechargeApi();
                                    } else {

                                        callCustomerInfo(mContext, rechargeMsisdn);
                                    }
                                } else {
                                    Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                                }

                                // The dialog is closed after any 4-character PIN, also when the
                                // network check fails and no request starts.
                                dialogEnterPin.dismiss();
                            } else {
                                tipDialogEntry1.setErrorEnabled(true);
                                tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));

                            }
                        } else {
                            tipDialogEntry1.setErrorEnabled(true);
                            tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));

                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // Same checks and decision as the Enter key handler above, run from the submit button.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
                            // The own-number test reads etMobNumber, not rechargeMsisdn. Every
                            // caller of this dialog takes its target from etMobNumber, so the two
                            // agree when the dialog opens.
                            if (Integer.parseInt(etMobNumber.getText().toString()) == AppPreferences.getMobileNumber(mContext) && !isPostpaid) {
                                callPrepaidRechargeApi();
                            } else {

                                callCustomerInfo(mContext, rechargeMsisdn);
                            }
                        } else {
                            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
                        }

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
        // Cancel only closes the dialog; the stored amount and target number remain until the next
        // PIN dialog replaces them.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogEnterPin.dismiss();
            }
        });
    }


    /**
     * Sends the recharge built from amount, prepaidRechargeMsisdn and rechargepin, with the stored
     * own number as the user name and prepaidRechargeMsisdn as the number recharged. The caller
     * has already shown the progress dialog.
     */
    private void callPrepaidRechargeApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            PrepaidRechargeRequestModel prepaidRechargeRequestModel = new PrepaidRechargeRequestModel();
            prepaidRechargeRequestModel.setRecharge_amount(amount);
            prepaidRechargeRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
            prepaidRechargeRequestModel.setRechargemsisdn(prepaidRechargeMsisdn);
            prepaidRechargeRequestModel.setPin(rechargepin);
            PrepaidRechargeRequestor prepaidRechargeRequestor = new PrepaidRechargeRequestor(prepaidRechargeRequestModel, mContext);
            BackgroundExecutor.getInstance().execute(prepaidRechargeRequestor);
        } else {
            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the prepaid path, this method shows its own progress dialog. It sends the
     * scratch-card number with the recharge type "scratchcard" and the number from etMobNumberSc
     * as the user name.
     */
    private void callScrachCardApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            DialogUtils.showProgressDialog(mContext);
            ScrachCardDetail scrachCardDetail = new ScrachCardDetail();
            scrachCardDetail.setUserName(Integer.parseInt(etMobNumberSc.getText().toString()));
            scrachCardDetail.setRecharge_type("scratchcard");
            // The card number is parsed as a Long because the layout hint asks for 12 digits, and
            // a value such as 123456789012 exceeds the int maximum of 2147483647.
            scrachCardDetail.setScratchCard_Number(Long.valueOf(etPin.getText().toString()));
            ScrachCardRequestor scrachCardRequestor = new ScrachCardRequestor(scrachCardDetail, mContext);
            BackgroundExecutor.getInstance().execute(scrachCardRequestor);
        } else {
            DialogUtils.dismiss();
            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Called only after a customer lookup confirms the receiver is prepaid. It sends the amount,
     * the receiver number and the password, uppercased then encrypted with Utils.AESencrypt, with
     * the stored own number as sender. If encryption throws, the request goes out without a
     * password set.
     */
    private void callEasyTransferApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            EasyTransfer easyTransfer = new EasyTransfer();
            easyTransfer.setUserName(AppPreferences.getMobileNumber(mContext));
            easyTransfer.setRecharge_type("easytransfer");
            easyTransfer.setRecharge_amount(Integer.parseInt(etTransferAmount.getText().toString()));
            easyTransfer.setReceiver_number(Integer.parseInt(etMobNumberET.getText().toString().trim()));
            try {
                easyTransfer.setBalanceTransferPassword(Utils.AESencrypt(mContext, etPasswordEt.getText().toString().toUpperCase()));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "exception-" + e);
            }
            EasyTransferRequestor easyTransferRequestor = new EasyTransferRequestor(easyTransfer, mContext);
            BackgroundExecutor.getInstance().execute(easyTransferRequestor);
        } else {
            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the customer type of customerMsisdn. Its result arrives in onGetCustomerInfoSuccess
     * or onGetCustomerInfoError, which carry on according to the is* flags. Without network it
     * dismisses the progress dialog that callers open before calling.
     */
    private void callCustomerInfo(final Context c, int customerMsisdn) {
        if (Utils.isNetWorkAvailable(c)) {
            isCustomerInfoCalled = true;
            ((Activity) c).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            GetCustomer getCustomer = new GetCustomer();
            getCustomer.setUserName(customerMsisdn);

            CustomerInfoRequestor customerInfoRequestor = new CustomerInfoRequestor(getCustomer, c);
            BackgroundExecutor.getInstance().execute(customerInfoRequestor);
        } else {
            DialogUtils.dismiss();
            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPrepaidSuccess(final PrepaidRechargeResponse prepaidRechargeResponse) {

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                // Code 9000 shows the label_requestCaptured text, code 8004 shows the server's own
                // message, and any other code shows the generic error.
                if (prepaidRechargeResponse.getResponseCode() == 9000) {
                    Snackbar.make(layoutMain, mGTMController.getString("label_requestCaptured"), Snackbar.LENGTH_LONG).show();
                } else if (prepaidRechargeResponse.getResponseCode() == 8004) {
                    Snackbar.make(layoutMain, prepaidRechargeResponse.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Any transport failure gives the same generic error. The keep-screen-on flag and the progress
     * dialog are cleared as on success.
     */
    @Override
    public void onPrepaidError(String strError) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onEasyTransferSuccess(final ResponseModel easyTransferResponse) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                // Unlike the prepaid handler, both 9000 and 8004 show the server's message here;
                // any other code shows the generic error.
                if (easyTransferResponse.getResponseCode() == 9000 || easyTransferResponse.getResponseCode() == 8004) {
                    Snackbar.make(layoutMain, easyTransferResponse.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onEasyTransferError(String strError) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onScrachCardSuccess(final ResponseModel scrachCardResponse) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                // On code 9000 the card number field is emptied after the server message is shown;
                // on 8004 the number stays so it can be corrected and sent again.
                if (scrachCardResponse.getResponseCode() == 9000) {
                    Snackbar.make(layoutMain, scrachCardResponse.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                    etPin.setText("");
                } else if (scrachCardResponse.getResponseCode() == 8004) {
                    Snackbar.make(layoutMain, scrachCardResponse.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onGetScrachCardError(String strError) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Continues the action waiting on a customer lookup. A prepaid target runs the flow whose flag
     * is set, clearing that flag first. A non-prepaid target, code 8004 or any other code ends the
     * flow with a message.
     */
    @Override
    public void onGetCustomerInfoSuccess(final CustomerInfoModel customerInfoModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Results that arrive before any lookup was started from this fragment are ignored
                // entirely, apart from clearing the keep-screen-on flag.
                if (isCustomerInfoCalled) {
                    int responseCode = customerInfoModel.getResponseCode();
                    if (responseCode == 9000) {
                        String customerType = customerInfoModel.getCustomer_type();
                        if (customerType.equals("Prepaid")) {

                            // The progress dialog is left up for the transfer and recharge calls,
                            // since their own callbacks dismiss it; only the browse-plan branch
                            // dismisses it here, before it starts the activity.
                            if (isEasyTransfer) {
                                isEasyTransfer = false;
                                callEasyTransferApi();
                            } else if (isLorsanoCash) {
                                isLorsanoCash = false;
                                callPrepaidRechargeApi();
                            } else if (isPlans) {
                                isPlans = false;
                                callPrepaidRechargeApi();
                            } else if (isBrowsePlan) {
                                isBrowsePlan = false;
                                DialogUtils.dismiss();
                                // Falls back to the stored own number when the main number field
                                // is empty by the time the result arrives.
                                startActivity(BrowsePlanActivity.createIntent(mContext, etMobNumber.getText().toString().length() > 0 ? Integer.parseInt(etMobNumber.getText().toString()) : AppPreferences.getMobileNumber(mContext), true));
                            }
                        } else {
                            DialogUtils.dismiss();
                            Snackbar.make(layoutMain, mGTMController.getString("label_echargeError"), Snackbar.LENGTH_LONG).show();
                        }
                    } else if (responseCode == 8004) {
                        DialogUtils.dismiss();
                        Snackbar.make(layoutMain, customerInfoModel.getResponseMessage(), Snackbar.LENGTH_LONG).show();
                    } else {
                        DialogUtils.dismiss();
                        Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * All four flags are cleared so that a later, unrelated lookup result cannot continue an
     * action abandoned here.
     */
    @Override
    public void onGetCustomerInfoError(String strError) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (isCustomerInfoCalled) {
                    isBrowsePlan = false;
                    isPlans = false;
                    isLorsanoCash = false;
                    isEasyTransfer = false;
                    DialogUtils.dismiss();
                    Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Registers this fragment for all four result types while it is in the foreground; onPause
     * removes exactly the same four, so results are delivered here only between resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLorsanoApplicationClass.getInstance().addUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(ScrachCardListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(EasyTransferListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(PrepaidRechargeListener.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MyLorsanoApplicationClass.getInstance().removeUIListener(ScrachCardListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(EasyTransferListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(PrepaidRechargeListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetCustomerInfoListner.class, this);
    }
}
