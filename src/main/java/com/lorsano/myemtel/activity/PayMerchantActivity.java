/*
 * Lets the user pay a merchant by till number and amount, confirmed with a four-character PIN.
 * onCreate loads the saved merchant list and waits for mGTMController to be ready; onReady then
 * builds the screen in init. The spinner either fills the till number from a saved merchant or
 * leaves it for manual entry, and text watchers enable Next only when a merchant entry is chosen
 * and both fields have text. Next validates the form, the PIN dialog calls callPayMerchantApi, and
 * PayMerchantRequestor runs on BackgroundExecutor. Its result returns through the
 * PayMerchantListener callbacks, which this activity registers only between onResume and onPause.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.SimpleSpinnerAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.PayMerchantListener;
import com.lorsano.myemtel.model.MerchantDetailsModel;
import com.lorsano.myemtel.model.PayMerchantRequestModel;
import com.lorsano.myemtel.model.SendMoneyResponse;
import com.lorsano.myemtel.requestor.PayMerchantRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;
import com.lorsano.myemtel.utils.ValidationUtils;

import java.util.ArrayList;

public class PayMerchantActivity extends BaseActivity implements PayMerchantListener, View.OnClickListener {

    /**
     * Saved merchants; the merchant at index i appears at spinner position i + 1, because position
     * 0 is the prompt.
     */
    private ArrayList<MerchantDetailsModel> merchantDetailsModels;
    private EditText etTillNumber, etEnterAmount;
    /**
     * Current spinner position. 0 means the "select merchant" prompt, which blocks Next and
     * submission; size + 1 is the "other" entry.
     */
    private int spinnerSelection = 0;
    private TextInputLayout tipTillNumber, tipEnterAmount;
    private Context mContext;
    /**
     * Kept as a field so the key, submit and cancel listeners can dismiss the same dialog.
     */
    private Dialog dialogEnterPin;
    private Spinner spinnerSelectAccountType;
    /**
     * Elapsed-realtime time of the last accepted click, used by onClick to drop repeated taps.
     */
    private long mLastClickTime = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, PayMerchantActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The merchant list must be loaded here, before onReady runs init, because getDropDownData
        // and the spinner listener both read it.
        mContext = this;
        // receive data from shared Preference
        merchantDetailsModels = AppPreferences.getMetaData(mContext).getMerchantList();
        // The view setup waits for this callback because every label and hint comes from
        // mGTMController.getString.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_merchant;
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("label_Lorsano_Cash_Home_Screen_pay_merchant"));
        init();
    }

    private void init() {
        etTillNumber = findViewById(R.id.etPayMerchantTillNumber);
        etEnterAmount = findViewById(R.id.etPayMerchantEnterAmount);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvNumber = findViewById(R.id.tvNumber);
        spinnerSelectAccountType = findViewById(R.id.spinnerSelectAccountType);
        tipTillNumber = findViewById(R.id.tipTillNumber);
        tipEnterAmount = findViewById(R.id.tipEnterAmount);
        final TextView tvNext = findViewById(R.id.tvNext);

        tvNext.setText(mGTMController.getString("label_next"));
        // set Text
        tvName.setText(AppPreferences.getUserFirstName(this));
        tvNumber.setText(String.valueOf(AppPreferences.getMobileNumber(this)));

        tipTillNumber.setHint(mGTMController.getString("hint_payMerchant_tillNumber"));
        tipEnterAmount.setHint(mGTMController.getString("hint_payMerchant_enterAmount"));

        // Position 0 is the prompt, so the screen opens with no merchant chosen and Next disabled.
        spinnerSelectAccountType.setSelection(0);
        // spinner adapter
        final SimpleSpinnerAdapter adapter = new SimpleSpinnerAdapter(mContext, android.R.layout.simple_spinner_item, getDropDownData());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSelectAccountType.setAdapter(adapter);
        spinnerSelectAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // spinnerSelection is stored before setText so the till number watcher, which
                // setText triggers, already sees the new selection.
                spinnerSelection = position;
                // Example with three merchants: the entries are prompt (0), merchants (1 to 3) and
                // other (4). Choosing position 2 fills merchantDetailsModels.get(1).getTill_no(),
                // while choosing 0 or 4 clears any till number already typed.
                if (spinnerSelection != 0 && spinnerSelection != merchantDetailsModels.size() + 1) {
                    etTillNumber.setText(merchantDetailsModels.get(position - 1).getTill_no());
                } else {

                    // The field is cleared only when it has text, which avoids starting the
                    // watcher for no change.
                    if (etTillNumber.getText() != null && etTillNumber.getText().length() > 0) {
                        etTillNumber.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // disable copy paste
        etTillNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etEnterAmount.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        // add text watcher
        etTillNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An error on the till number is removed once the field is empty or exactly eight
                // characters long; other lengths keep it.
                if (tipTillNumber.isErrorEnabled() && (s.toString().length() == 0 || s.toString().length() == 8)) {
                    tipTillNumber.setError(null);
                    tipTillNumber.setErrorEnabled(false);
                }

                // Next stays enabled only while a non-prompt entry is selected and both fields are
                // non-empty. The amount watcher applies the same rule, so a change in either field
                // rechecks it.
                if (spinnerSelection != 0 && s.length() > 0 && etEnterAmount.getText().length() > 0) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etEnterAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (tipEnterAmount.isErrorEnabled() && (s.toString().length() == 0 || s.toString().length() == 8)) {
                    tipEnterAmount.setError(null);
                    tipEnterAmount.setErrorEnabled(false);
                }

                if (spinnerSelection != 0 && s.length() > 0 && etTillNumber.getText().length() > 0) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }

                // The amount limit is checked on each change, after the Next state is set. Any
                // error it leaves on tipEnterAmount stops the final branch of onClick.
                ValidationUtils.checkAmountLimit(s, tipEnterAmount);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvNext.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is acted on, and the event still goes to super so
        // views receive it as normal.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.removeEditTextFocus(PayMerchantActivity.this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds the spinner entries: a "select merchant" prompt, the merchant names and an "other" entry.
     *
     * @return the spinner entries
     */
    private ArrayList<String> getDropDownData() {
        // get drop down data from the merchant list
        ArrayList<String> dropDownList = new ArrayList<>();
        // Order matters: the prompt must be first and "other" last, since the spinner listener
        // maps positions through these offsets.
        dropDownList.add(mGTMController.getString("dropdown_payMerchant_selectMerchant"));

        for (int i = 0; i < merchantDetailsModels.size(); i++) {
            dropDownList.add(merchantDetailsModels.get(i).getMerchant_name());
        }
        dropDownList.add(mGTMController.getString("dropdown_payMerchant_other"));
        return dropDownList;
    }

    /**
     * Shows the dialog asking for the four digit PIN before paying the merchant.
     */
    private void showEnterPinDialog() {
        // get dialog from utils
        dialogEnterPin = DialogUtils.enterPinDialog(mContext);
        // The dialog is shown before its views are looked up and filled in.
        dialogEnterPin.show();

        // get dialog views
        final TextView tvSubmit = dialogEnterPin.findViewById(R.id.tvDialogSubmit);
        TextView tvCancel = dialogEnterPin.findViewById(R.id.tvDialogCancel);
        TextView tvHeading = dialogEnterPin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogEnterPin.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogEnterPin.findViewById(R.id.etDialogEntry1);

        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("label_enterfourDigitPin"));
        tvHeading.setText(mGTMController.getString("label_Lorsano_Cash_Home_Screen_pay_merchant"));
        tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvSubmit.setText(mGTMController.getString("label_submit"));

        // submit the PIN on the enter key
        etDialogEntry1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only the key-down of ENTER is handled, and that event is consumed by returning
                // true. Every other key returns false, so typing still reaches the field.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Accepts exactly four characters, using the same check as the submit
                        // button. On success it sends the request and closes the dialog.
                        if (etDialogEntry1.getText().length() == 0 || etDialogEntry1.getText().length() != 4) {
                            tipDialogEntry1.setErrorEnabled(true);
                            tipDialogEntry1.setError(mGTMController.getString("dialog_notValidPin"));
                        } else {
                            tipDialogEntry1.setError(null);
                            tipDialogEntry1.setErrorEnabled(false);
                            callPayMerchantApi(etDialogEntry1.getText().toString());
                            dialogEnterPin.dismiss();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the ENTER-key path so both ways of submitting give the same validation
                // and request.
                if (etDialogEntry1.getText().length() == 0 || etDialogEntry1.getText().length() != 4) {
                    tipDialogEntry1.setErrorEnabled(true);
                    tipDialogEntry1.setError(mGTMController.getString("dialog_notValidPin"));
                } else {
                    tipDialogEntry1.setError(null);
                    tipDialogEntry1.setErrorEnabled(false);
                    callPayMerchantApi(etDialogEntry1.getText().toString());
                    dialogEnterPin.dismiss();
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

    /**
     * Sends the pay merchant request with the encrypted PIN, the till number and the amount.
     */
    private void callPayMerchantApi(String pin) {
        // The network is checked again here because the connection may drop while the PIN dialog
        // is open.
        if (Utils.isNetWorkAvailable(mContext)) {
            // The progress dialog stays up until onPayMerchantSuccess or onPayMerchantError calls
            // DialogUtils.dismiss.
            DialogUtils.showProgressDialog(mContext);
            PayMerchantRequestModel model = new PayMerchantRequestModel();
            model.setUserName(AppPreferences.getMobileNumber(mContext));
            try {
                // If encryption throws, the exception is logged and the request is still built and
                // sent without setPin having been called.
                model.setPin(Utils.encrypt(mContext,pin));
            }catch (Exception e){
                Log.e(getClass().getSimpleName(),"exception-"+e);
            }
            // Till number and amount are sent as integers parsed from the text fields. Both fields
            // are known to be non-empty because onClick checked them before the dialog.
            model.setTillnumber(Integer.valueOf(etTillNumber.getText().toString()));
            model.setBuygoodsamount(Integer.valueOf(etEnterAmount.getText().toString()));
            // The request runs off the UI thread, and the answer comes back through the
            // PayMerchantListener methods below.
            BackgroundExecutor.getInstance().execute(new PayMerchantRequestor(mContext, model));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPayMerchantSuccess(final SendMoneyResponse response) {
        // Results come from the background request, so all view changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // Code 9000 clears the form and shows a success dialog whose OK button closes this
                // screen. Code 8004 shows the server's own message, and any other code shows a
                // general error.
                if (response.getResponseCode() == 9000) {
                    etTillNumber.setText("");
                    etEnterAmount.setText("");
                    final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);
                    TextView tvHeading = dialog.findViewById(R.id.tvDialogHeading);
                    TextView tvText = dialog.findViewById(R.id.tvDialogText);
                    TextView tvSubmit = dialog.findViewById(R.id.tvDialogSubmit);
                    tvHeading.setText(mGTMController.getString("dialog_header_requestSuccess"));
                    tvText.setText(mGTMController.getString("dialog_text_requestSuccess"));
                    tvSubmit.setText(mGTMController.getString("label_OK"));
                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // After a successful payment, OK both closes the dialog and leaves the
                            // screen.
                            onBackPressed();
                        }
                    });
                    dialog.show();
                }else if(response.getResponseCode() == 8004){
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                }else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onPayMerchantError(final int errorCode) {
        // The error code is not used; every failure dismisses the progress dialog and shows the
        // same general error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /*----------------------------------------------------------------------------------*/
    // life cycle methods

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for request results while in the foreground. This must stay paired with the
        // removal in onPause.
        MyLorsanoApplicationClass.getInstance().addUIListener(PayMerchantListener.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters so the application class no longer holds this paused activity as a listener.
        MyLorsanoApplicationClass.getInstance().removeUIListener(PayMerchantListener.class, this);
    }

    @Override
    public void onClick(View v) {
        // Example: a click accepted at 5000 ms and another at 5600 ms differ by 600, which is
        // under 1000, so the second is ignored.
        if(SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Checks run in order and stop at the first failure: till number, then amount, then
        // merchant selection. Only one error appears per tap.
        if (v.getId() == R.id.tvNext) {
            // validate till number
            if (etTillNumber.getText() == null || etTillNumber.getText().toString().length() == 0) {
                tipTillNumber.setErrorEnabled(true);
                tipTillNumber.setError(mGTMController.getString("err_payMerchant_correctTillNo"));
            }

            // validate enter amount
            else if (etEnterAmount.getText() == null || etEnterAmount.getText().toString().length() == 0) {
                tipEnterAmount.setErrorEnabled(true);
                tipEnterAmount.setError(mGTMController.getString("err_payMerchant_enterAmount"));
            }

            // validate merchant selection
            else if (spinnerSelection == 0) {
                Snackbar.make(spinnerSelectAccountType, mGTMController.getString("label_Add_Account_Screen_dialog_select_account_type"), Snackbar.LENGTH_LONG).show();
            }

            // finally if no errors
            else if (!tipEnterAmount.isErrorEnabled()) {
                // The PIN dialog opens only when no amount error is showing and the network is
                // available.
                if (Utils.isNetWorkAvailable(mContext))
                    showEnterPinDialog();
                else
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
