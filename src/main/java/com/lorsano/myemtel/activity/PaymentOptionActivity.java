/*
 * Lets the user pick how to pay and starts the matching request. onReady sets the GTM texts, picks
 * the default option from the isRecharge extra and wires the options, the card-field watchers and
 * Pay now. payNow branches on the checked option: the card opens PaymentWebActivity with the
 * online payment URL; the main balance asks for confirmation and sends a pack purchase; Lorsano
 * Cash asks for a 4-digit PIN and sends a prepaid recharge. Both answers reach the activity only
 * between onResume and onPause and are handled on the UI thread. A successful wallet recharge for
 * an offer goes on to the purchase, and every other answer ends in showResult.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.httpClient.ApiUrls;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.listener.PurchasePackListner;
import com.lorsano.myemtel.model.PrepaidRechargeRequestModel;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;
import com.lorsano.myemtel.model.PurchasePackModel;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.requestor.PrepaidRechargeRequestor;
import com.lorsano.myemtel.requestor.PurchasePackRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;

/**
 * Lets the user pay for an offer with the main account balance (pack purchase by offer code),
 * with Lorsano Cash (a PIN-confirmed recharge of the user's own number for the amount, then the
 * same pack purchase) or by card (the online payment page). It listens for both request results
 * itself.
 */
public class PaymentOptionActivity extends BaseActivity implements PurchasePackListner, PrepaidRechargeListener {
    /**
     * Extra keys, read back in onCreate and initViews.
     */
    private static final String AMOUNT = "amount";
    private static final String OFFER_CODE = "offerCode";
    /**
     * True for a plain recharge: the main account balance can't pay for that, so the option is
     * hidden. Both present callers pass false.
     */
    private static final String IS_RECHARGE = "isRecharge";

    private Context mContext;
    /**
     * amount appears after the label_rs text and is sent as the recharge amount. offerCode is sent
     * as the tariff id string, e.g. 1234 becomes "1234". A missing extra leaves either one at 0.
     */
    private int amount, offerCode;
    private RadioButton rbMainBalance, rbLorsanoCash, rbCard;
    private LinearLayout llCardDetails;
    private EditText etCardNumber, etCardHolderName, etExpiryDate, etCvvNumber;
    private TextView tvPayNow;

    public static Intent createIntent(Context context, int amount, int offerCode, boolean isRecharge) {
        Intent intent = new Intent(context, PaymentOptionActivity.class);
        intent.putExtra(AMOUNT, amount);
        intent.putExtra(OFFER_CODE, offerCode);
        intent.putExtra(IS_RECHARGE, isRecharge);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_payment_option;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        amount = getIntent().getIntExtra(AMOUNT, 0);
        offerCode = getIntent().getIntExtra(OFFER_CODE, 0);
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("toolbarTitle_paymentOptionScreen"));
        // The views are looked up only here, so the option handlers and Pay now work only after
        // GTM is ready.
        initViews();
    }

    private void initViews() {
        TextView tvAmount = findViewById(R.id.tvPaymentOptionAmount);
        TextView tvPayUsing = findViewById(R.id.tvPayUsing);
        TextView tvCvvNotSaved = findViewById(R.id.tvCvvNotSaved);
        CheckBox cbRememberCard = findViewById(R.id.cbRememberCard);
        rbMainBalance = findViewById(R.id.rbMainBalance);
        rbLorsanoCash = findViewById(R.id.rbPaymentOptionLorsanoCash);
        rbCard = findViewById(R.id.rbCard);
        llCardDetails = findViewById(R.id.llCardDetails);
        etCardNumber = findViewById(R.id.etPaymentOptionCardNumber);
        etCardHolderName = findViewById(R.id.etPaymentOptionCardHolderName);
        etExpiryDate = findViewById(R.id.etPaymentOptionExpiryDate);
        etCvvNumber = findViewById(R.id.etPaymentOptionCVVNumber);
        tvPayNow = findViewById(R.id.tvPayNow);

        tvAmount.setText(mGTMController.getString("label_rs") + amount);
        tvPayUsing.setText(mGTMController.getString("label_paymentOptionScreen_payUsing"));
        rbMainBalance.setText(mGTMController.getString("label_paymentOption_mainAccountBalance"));
        rbLorsanoCash.setText(mGTMController.getString("label_paymentOptionScreen_lorsanoCash"));
        rbCard.setText(mGTMController.getString("label_paymentOptionScreen_creditCard"));
        cbRememberCard.setText(mGTMController.getString("label_paymentOptionScreen_rememberCard"));
        tvCvvNotSaved.setText(mGTMController.getString("label_paymentOptionScreen_cvvNotSaved"));
        tvPayNow.setText(mGTMController.getString("button_paymentOptionScreen_payNow"));

        // For a recharge the main balance option is hidden, so the wallet is checked by default;
        // otherwise the main balance is.
        if (getIntent().getBooleanExtra(IS_RECHARGE, false)) {
            rbMainBalance.setVisibility(View.GONE);
            rbLorsanoCash.setChecked(true);
        } else {
            rbMainBalance.setChecked(true);
        }
        // Each option goes through selectOption, which keeps exactly one of the three checked.
        rbMainBalance.setOnClickListener(v -> selectOption(rbMainBalance));
        rbLorsanoCash.setOnClickListener(v -> selectOption(rbLorsanoCash));
        rbCard.setOnClickListener(v -> selectOption(rbCard));

        // The watcher's CVV case checks the text that changed plus the three other fields, so
        // each field gets the CVV field first and then the three fields it is not.
        etCvvNumber.addTextChangedListener(new GenericTextWatcher(new EditText[]{etCvvNumber, etCardNumber, etCardHolderName, etExpiryDate}, new TextView[]{tvPayNow}));
        etCardNumber.addTextChangedListener(new GenericTextWatcher(new EditText[]{etCvvNumber, etCardHolderName, etExpiryDate, etCvvNumber}, new TextView[]{tvPayNow}));
        etCardHolderName.addTextChangedListener(new GenericTextWatcher(new EditText[]{etCvvNumber, etCardNumber, etExpiryDate, etCvvNumber}, new TextView[]{tvPayNow}));
        etExpiryDate.addTextChangedListener(new GenericTextWatcher(new EditText[]{etCvvNumber, etCardNumber, etCardHolderName, etCvvNumber}, new TextView[]{tvPayNow}));
        etCardNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etCvvNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());

        tvPayNow.setOnClickListener(v -> payNow());
    }

    /**
     * The options are single choice; the card fields show only for the card, and Pay now then
     * waits until they are all filled.
     */
    private void selectOption(RadioButton selected) {
        rbMainBalance.setChecked(selected == rbMainBalance);
        rbLorsanoCash.setChecked(selected == rbLorsanoCash);
        rbCard.setChecked(selected == rbCard);
        if (selected == rbCard) {
            llCardDetails.setVisibility(View.VISIBLE);
            tvPayNow.setEnabled(etCardNumber.getText().length() != 0 && etCardHolderName.getText().length() != 0
                    && etExpiryDate.getText().length() != 0 && etCvvNumber.getText().length() != 0);
        } else {
            llCardDetails.setVisibility(View.GONE);
            // The main balance and the wallet need no card fields, so Pay now is enabled whatever
            // those fields hold.
            tvPayNow.setEnabled(true);
        }
    }

    private void payNow() {
        // The card payment is made on the web page. startActivity expects no result, so no answer
        // comes back to this screen.
        if (rbCard.isChecked()) {
            startActivity(PaymentWebActivity.createIntent(mContext, ApiUrls.getPrepaidOnlinePaymentUrl()));
        } else if (!Utils.isNetWorkAvailable(mContext)) {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        } else if (rbLorsanoCash.isChecked()) {
            showEnterPinDialog();
        } else {
            showPurchaseConfirmationDialog();
        }
    }

    private void showPurchaseConfirmationDialog() {
        final Dialog dialog = DialogUtils.showTextDialog(mContext);
        dialog.show();
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel = dialog.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvQuickRecharge = dialog.findViewById(R.id.tvQuickRecharge);
        tvDialogHeading.setText(mGTMController.getString("dialogHeader_paymentOption_rechargeConfirmation"));
        // The message is the two GTM texts with the amount between them, e.g. text1 + 150 + text2.
        tvQuickRecharge.setText(mGTMController.getString("dialogText1_paymentOption_rechargeConfirmation") + amount
                + mGTMController.getString("dialogText2_paymentOption_rechargeConfirmation"));
        tvDialogCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMController.getString("label_submit"));
        tvDialogCancel.setOnClickListener(v -> dialog.dismiss());
        tvDialogSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            // callPurchaseApi checks the network again, because the connection can drop while the
            // dialog is open.
            callPurchaseApi();
        });
    }

    private void callPurchaseApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            // showResult dismisses this dialog; a successful wallet recharge dismisses its own
            // dialog before calling here.
            DialogUtils.showProgressDialog(mContext);
            PurchasePackModel purchasePackModel = new PurchasePackModel();
            purchasePackModel.setUserName(AppPreferences.getMobileNumber(mContext));
            purchasePackModel.setTariffid(Integer.toString(offerCode));
            BackgroundExecutor.getInstance().execute(new PurchasePackRequestor(purchasePackModel, mContext));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void showEnterPinDialog() {
        final Dialog dialogEnterPin = DialogUtils.enterPinDialog(mContext);
        dialogEnterPin.show();
        TextView tvDialogSubmit = dialogEnterPin.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel = dialogEnterPin.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogEnterPin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogEnterPin.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogEnterPin.findViewById(R.id.etDialogEntry1);
        tvDialogCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMController.getString("label_submit"));
        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("label_enterfourDigitPin"));
        tvDialogHeading.setText(mGTMController.getString("label_paymentOptionScreen_lorsanoCash"));
        etDialogEntry1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A shown error clears once the field is emptied or holds all 4 digits.
                if (tipDialogEntry1.isErrorEnabled() && (s.length() == 0 || s.length() == 4)) {
                    tipDialogEntry1.setError(null);
                    tipDialogEntry1.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvDialogCancel.setOnClickListener(v -> dialogEnterPin.dismiss());
        tvDialogSubmit.setOnClickListener(v -> {
            // Only the length is checked here; the PIN itself goes to the server. A 3-digit entry
            // shows the error and keeps the dialog open.
            if (etDialogEntry1.getText().length() == 4) {
                dialogEnterPin.dismiss();
                callLorsanoCashRechargeApi(etDialogEntry1.getText().toString());
            } else {
                tipDialogEntry1.setErrorEnabled(true);
                tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
            }
        });
    }

    /**
     * Recharges the user's own number with the offer amount, paid from the Lorsano Cash wallet.
     */
    private void callLorsanoCashRechargeApi(String pin) {
        if (Utils.isNetWorkAvailable(mContext)) {
            PrepaidRechargeRequestModel prepaidRechargeRequestModel = new PrepaidRechargeRequestModel();
            // The stored number goes as both userName and rechargemsisdn, so the recharge lands on
            // the user's own line.
            prepaidRechargeRequestModel.setRecharge_amount(amount);
            prepaidRechargeRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
            prepaidRechargeRequestModel.setRechargemsisdn(AppPreferences.getMobileNumber(mContext));
            try {
                prepaidRechargeRequestModel.setPin(Utils.encrypt(mContext, pin));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "exception-" + e);
            }
            // Shown after the model is built and before the request starts; showResult dismisses
            // it.
            DialogUtils.showProgressDialog(mContext);
            BackgroundExecutor.getInstance().execute(new PrepaidRechargeRequestor(prepaidRechargeRequestModel, mContext));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The purchase that follows a wallet recharge answers through PurchasePackListner, so the
        // wallet path needs both registrations.
        MyLorsanoApplicationClass.getInstance().addUIListener(PurchasePackListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(PrepaidRechargeListener.class, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(PurchasePackListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(PrepaidRechargeListener.class, this);
    }

    /**
     * 9000 shows the success dialog, 8004 the server's message, any other code the generic error.
     */
    private void showResult(int responseCode, String responseMessage) {
        DialogUtils.dismiss();
        if (responseCode == 9000) {
            showSuccessDialog();
        } else if (responseCode == 8004) {
            Snackbar.make(findViewById(R.id.layoutMain), responseMessage, Snackbar.LENGTH_LONG).show();
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
        }
    }

    private void showSuccessDialog() {
        final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);
        tvDialogHeading.setText(mGTMController.getString("dialog_header_requestSuccess"));
        tvDialogText.setText(mGTMController.getString("label_requestCaptured"));
        tvDialogSubmit.setText(mGTMController.getString("label_OK"));
        // The offer is paid for, so OK also closes this screen.
        tvDialogSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @Override
    public void onPurchasePackSuccess(final ResponseModel responseModel) {
        // Both the main-balance purchase and the purchase after a wallet recharge answer here.
        runOnUiThread(() -> showResult(responseModel.getResponseCode(), responseModel.getResponseMessage()));
    }

    @Override
    public void onGetPurchasePackError(String error) {
        // 0 is neither 9000 nor 8004, so a request error always shows the generic message and the
        // error text is not displayed.
        runOnUiThread(() -> showResult(0, error));
    }

    /**
     * The wallet has moved the price to the main balance; for an offer it is then bought from
     * there, and the purchase's answer is the one shown.
     */
    @Override
    public void onPrepaidSuccess(final PrepaidRechargeResponse prepaidRechargeResponse) {
        runOnUiThread(() -> {
            // A 9000 for an offer starts the purchase. A 9000 with isRecharge true, or any other
            // code such as 8004, goes straight to showResult.
            if (prepaidRechargeResponse.getResponseCode() == 9000 && !getIntent().getBooleanExtra(IS_RECHARGE, false)) {
                // The recharge's progress dialog is closed before callPurchaseApi opens the
                // purchase's own.
                DialogUtils.dismiss();
                callPurchaseApi();
            } else {
                showResult(prepaidRechargeResponse.getResponseCode(), prepaidRechargeResponse.getResponseMessage());
            }
        });
    }

    @Override
    public void onPrepaidError(String message) {
        // As with a purchase error, code 0 gives the generic message.
        runOnUiThread(() -> showResult(0, message));
    }
}
