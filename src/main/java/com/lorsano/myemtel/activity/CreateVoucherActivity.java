/*
 * Lets the user pick one of three request kinds (merchant voucher, cash-in or cash-out), enter a
 * PIN and submit it. Each request is built from the stored mobile number and the encrypted PIN and
 * run on BackgroundExecutor. Views appear in onReady, after onCreate hands this screen to
 * mGTMController. onCheckedChanged keeps the three radio buttons mutually exclusive through
 * selectedRadioButton, and onClick picks the request from whichever button is checked. Results
 * come back through three listener interfaces that are registered only between onResume and
 * onPause; on code 9000 each success handler closes the progress dialog, clears the PIN and shows
 * a success dialog.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.CashInListener;
import com.lorsano.myemtel.listener.CashOutListener;
import com.lorsano.myemtel.listener.CreateVoucherListener;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;
import com.lorsano.myemtel.requestor.CashInRequestor;
import com.lorsano.myemtel.requestor.CashOutRequestor;
import com.lorsano.myemtel.requestor.CreateVoucherRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;

/**
 * Acts as its own listener for the three request results, the radio buttons and the submit label.
 */
public class CreateVoucherActivity extends BaseActivity implements CreateVoucherListener, CashInListener, CashOutListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Kept as fields because onCheckedChanged and onClick both read them after initViews binds
     * them.
     */
    private RadioButton rbCashIn, rbCashOut, rbMerchant;
    /**
     * The last checked kind, null until the user first picks one; used to uncheck the previous
     * choice.
     */
    private RadioButton selectedRadioButton = null;
    private Context mContext;
    /**
     * Read by each of the three request builders and emptied after a successful request.
     */
    private EditText etCreateVoucherPin;
    /**
     * Expanded through Utils.expand whenever a kind is chosen, revealing the PIN entry.
     */
    private CardView cardPinLayout;

    /**
     * Carries no extras; the name and number shown come from AppPreferences.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CreateVoucherActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initViews runs from onReady, so the toolbar and views are set up only once the
        // controller is ready.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_create_voucher;
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("toolbarTitle_createVoucher"));
        initViews();
    }

    private void initViews() {
        rbCashIn = findViewById(R.id.rbCashIn);
        rbCashOut = findViewById(R.id.rbCashOut);
        rbMerchant = findViewById(R.id.rbMerchant);
        TextView tvSelectVoucher = findViewById(R.id.tvSelectVoucher);
        TextView tvSubmit = findViewById(R.id.tvSubmit);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvNumber = findViewById(R.id.tvNumber);
        TextInputLayout tipCreateVoucherPin = findViewById(R.id.tipCreateVoucherPin);
        etCreateVoucherPin =  findViewById(R.id.etCreateVoucherPin);
        cardPinLayout = findViewById(R.id.cardPinLayout);

        rbCashIn.setText(mGTMController.getString("radioButton_CreateVoucher_cashIn"));
        rbCashOut.setText(mGTMController.getString("radioButton_CreateVoucher_cashOut"));
        rbMerchant.setText(mGTMController.getString("radioButton_CreateVoucher_Merchant"));
        tvSubmit.setText(mGTMController.getString("label_submit"));
        tvSelectVoucher.setText(mGTMController.getString("label_Select_Voucher"));
        tipCreateVoucherPin.setHint(mGTMController.getString("dialog_enterPin"));
        tvName.setText(AppPreferences.getUserFirstName(this));
        // The stored mobile number is numeric and is converted to text for display.
        tvNumber.setText(String.valueOf(AppPreferences.getMobileNumber(this)));
        rbCashIn.setOnCheckedChangeListener(this);
        rbCashOut.setOnCheckedChangeListener(this);
        rbMerchant.setOnCheckedChangeListener(this);
        // The watcher is given the PIN field and the submit label; no TextInputLayout is passed in
        // this form.
        etCreateVoucherPin.addTextChangedListener(new GenericTextWatcher(new EditText[]{etCreateVoucherPin}, new TextView[]{tvSubmit}));
        etCreateVoucherPin.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Built on the single-option layout from DialogUtils. OK dismisses the dialog and then calls
     * onBackPressed, so the user leaves the form after a successful request.
     */
    private void showSuccessDialog() {
        final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);
        tvDialogHeading.setText(mGTMController.getString("dialog_header_requestSuccess"));
        tvDialogText.setText(mGTMController.getString("dialog_text_requestSuccess"));
        tvDialogSubmit.setText(mGTMController.getString("label_OK"));
        tvDialogSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            onBackPressed();
        });
        dialog.show();
    }

    /**
     * The buttons are made exclusive here: checking one unchecks the previous selection, which
     * calls back into this method with isChecked false and so changes nothing. For example,
     * choosing cash-in and then merchant leaves selectedRadioButton at rbMerchant with rbCashIn
     * unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.rbCashIn:
                if(isChecked) {
                    if (selectedRadioButton != null) selectedRadioButton.setChecked(false);
                    selectedRadioButton = rbCashIn;
                    Utils.expand(cardPinLayout);
                }
                break;

            case R.id.rbCashOut:
                if(isChecked) {
                    if (selectedRadioButton != null) selectedRadioButton.setChecked(false);
                    selectedRadioButton = rbCashOut;
                    Utils.expand(cardPinLayout);
                }
                break;

            case R.id.rbMerchant:
                if(isChecked) {
                    if (selectedRadioButton != null) selectedRadioButton.setChecked(false);
                    selectedRadioButton = rbMerchant;
                    Utils.expand(cardPinLayout);
                }
                break;
        }
    }

    /**
     * Merchant is tested first, then cash-in, then cash-out; with none checked, a tap on submit
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                if (rbMerchant.isChecked()) {
                    callCreateVoucherApi();
                } else if (rbCashIn.isChecked()) {
                    callCashInApi();
                } else if (rbCashOut.isChecked()) {
                    callCashOutApi();
                }
                break;
        }
    }

    /**
     * Needs a network connection; without one, only a long snackbar is shown and no progress
     * dialog opens.
     */
    private void callCashInApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            DialogUtils.showProgressDialog(this);
            CreateVoucherRequest cashInRequest = new CreateVoucherRequest();
            // The username is the stored mobile number, as in the other two requests.
            cashInRequest.setUserName(AppPreferences.getMobileNumber(this));
            try {
                // Utils.encrypt receives the raw PIN text. Any exception is only logged, and the
                // request is still handed to the executor below.
                cashInRequest.setPin(Utils.encrypt(mContext, etCreateVoucherPin.getText().toString()));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "exception-" + e);
            }
            // The requestor is given this screen; its outcome returns through CashInListener,
            // which reaches this screen only while it is resumed.
            BackgroundExecutor.getInstance().execute(new CashInRequestor(this, cashInRequest));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps as callCashInApi, but sends a CreateVoucherRequestor and reports through
     * CreateVoucherListener.
     */
    private void callCreateVoucherApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            DialogUtils.showProgressDialog(this);
            CreateVoucherRequest createVoucherRequest = new CreateVoucherRequest();
            createVoucherRequest.setUserName(AppPreferences.getMobileNumber(this));
            try {
                createVoucherRequest.setPin(Utils.encrypt(mContext, etCreateVoucherPin.getText().toString()));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "exception-" + e);
            }
            BackgroundExecutor.getInstance().execute(new CreateVoucherRequestor(this, createVoucherRequest));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Same steps again with CashOutRequestor, reporting through CashOutListener; all three paths
     * share the CreateVoucherRequest type.
     */
    private void callCashOutApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            DialogUtils.showProgressDialog(this);
            CreateVoucherRequest cashOutRequest = new CreateVoucherRequest();
            cashOutRequest.setUserName(AppPreferences.getMobileNumber(this));
            try {
                cashOutRequest.setPin(Utils.encrypt(mContext, etCreateVoucherPin.getText().toString()));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "exception-" + e);
            }
            BackgroundExecutor.getInstance().execute(new CashOutRequestor(this, cashOutRequest));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Each touch-down goes through Utils.removeEditTextFocus before normal dispatch, and the
     * framework's result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.removeEditTextFocus(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Registers each of the three listener types with its own call, so results delivered while
     * this screen is in front reach it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyLorsanoApplicationClass.getInstance().addUIListener(CreateVoucherListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(CashInListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(CashOutListener.class, this);
    }

    /**
     * Because the listeners are removed here, a result that arrives while the screen is paused is
     * not delivered to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(CreateVoucherListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(CashInListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(CashOutListener.class, this);
    }

    /**
     * Posts to the UI thread because the handler touches the dialog, the field and the snackbar;
     * the inner runOnUiThread is already on that thread, so its body runs at once.
     */
    @Override
    public void onCreateVoucherSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateVoucherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        // 9000 clears the PIN and shows the success dialog, and 8004 shows the
                        // server's own message. Any other code shows a generic error and keeps the
                        // form open for another try.
                        if (response.getResponseCode() == 9000) {
                            // Emptying the field also triggers the text watcher added in
                            // initViews.
                            etCreateVoucherPin.setText("");
                            showSuccessDialog();
                        } else if (response.getResponseCode() == 8004) {
                            Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onCreateVoucherError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                // Every transport error shows the same generic message, whatever code arrives in
                // errorCode.
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Handled like onCreateVoucherSuccess: the dialog is closed, then the same three response-code
     * branches follow.
     */
    @Override
    public void onCashInSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateVoucherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.getResponseCode() == 9000) {
                            etCreateVoucherPin.setText("");
                            showSuccessDialog();
                        } else if (response.getResponseCode() == 8004) {
                            Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    /**
     * Like onCreateVoucherError, any errorCode gives the same generic long snackbar after the
     * dialog is closed.
     */
    @Override
    public void onCashInError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Same handling as the other two success callbacks, applied to cash-out results.
     */
    @Override
    public void onCashOutSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateVoucherActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.getResponseCode() == 9000) {
                            etCreateVoucherPin.setText("");
                            showSuccessDialog();
                        } else if (response.getResponseCode() == 8004) {
                            Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    /**
     * Same handling as onCashInError, applied to cash-out failures.
     */
    @Override
    public void onCashOutError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });

    }
}
