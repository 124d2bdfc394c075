/*
 * Runs the bill-payment screen: the user picks a biller, enters an account reference, an amount
 * and, for CWA, a billing period, then confirms with a four-digit PIN before a payment request is
 * queued on a background executor. Every label comes from mGTMController, so view lookup and
 * wiring wait for its onReady callback instead of running in onCreate. onCheckedChanged reshapes
 * the form for the chosen biller and tracks it in selectedRadioButton, and onClick validates it
 * and opens the PIN dialog. The PIN dialog maps the checked radio to a receiver code and calls
 * callBillPaymentApi. The outcome returns through onBillPaymentSuccess or onBillPaymentError,
 * which clear the progress state set before the request.
 */
package com.lorsano.myemtel.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.fragment.MonthYearPickerDialog;
import com.lorsano.myemtel.httpClient.ApiUrls;
import com.lorsano.myemtel.listener.BillPaymentListener;
import com.lorsano.myemtel.model.BillPaymentRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;
import com.lorsano.myemtel.requestor.BillPaymentRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;
import com.lorsano.myemtel.utils.ValidationUtils;
import com.lorsano.myemtel.views.DecimalDigitsInputFilter;

/**
 * The activity is its own radio, result, click and date listener, so every callback reads and
 * writes the same view fields and selectedRadioButton directly.
 */
public class BillPaymentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BillPaymentListener,
        View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * The three form fields are shared by every biller; onCheckedChanged changes their hints and
     * input types and clears them each time the biller changes.
     */
    private EditText etBillPaymentEnterAmount, etBillPaymentAccountNumber, etPeriod;
    private RadioButton rbLorsano, rbCWA, rbCEB, rbMCVision, rbILA, rbOnlinePayment;
    private TextInputLayout tipEnterAmountLayout, tipAccountNumberLayout, tipPeriod;
    /**
     * The biller in effect, or null until one is first checked. onCheckedChanged unchecks it when
     * another biller is chosen, and the online-payment case checks it again.
     */
    private RadioButton selectedRadioButton = null;
    private Context mContext;
    private boolean payBill;
    private boolean isPostpaid;
    /**
     * These are the receiver codes sent as billreceiver. showEnterPinDialog picks one according to
     * which biller radio is checked, and the MC Vision radio sends Canalt.
     */
    private static final String LORSANO = "4557";
    private static final String CWA = "0608";
    private static final String CEB = "0591";
    private static final String Canalt = "7200";
    private static final String ILA = "3724";
    private static final String PAY_BILL = "payBill";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String AMOUNT = "amount";
    private CardView cvEnterInformation;


    /**
     * Carries no extras, so checkIntent reads 0 for both values and fills in neither field.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BillPaymentActivity.class);
        return intent;
    }

    /**
     * Both values travel as int extras, and checkIntent treats 0 as absent, so a zero amount or
     * number pre-fills nothing. Math.round receives the int widened to float and returns an int.
     */
    public static Intent createIntent(Context context, int number, int amount) {
        Intent intent = new Intent(context, BillPaymentActivity.class);
        intent.putExtra(PHONE_NUMBER, number);
        intent.putExtra(AMOUNT, Math.round(amount));
        return intent;
    }

    /**
     * This is the elapsed-realtime value of the last accepted Next click, which onClick compares
     * against to drop repeated taps.
     */
    private long mLastClickTime = 0;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_billsceb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View setup waits for this callback because every piece of text on the screen comes from
        // mGTMController.
        mGTMController.setOnReadyListener(this);
        mContext = BillPaymentActivity.this;
        isPostpaid = AppPreferences.getCustomerType(mContext).equals("Postpaid");
        checkIntent();
        // Registered until onDestroy, so a result that arrives while the screen is paused still
        // clears the progress dialog and the keep-screen-on flag and is shown.
        MyLorsanoApplicationClass.getInstance().addUIListener(BillPaymentListener.class, this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("toolbarTitle_billPaymentScreen"));
        initViews();
    }

    /**
     * Called from onReady. It looks up every view, applies the mGTMController strings, and
     * attaches the watchers, radio listeners, Next click handler and period touch handler.
     */
    private void initViews() {

        TextView tvName = findViewById(R.id.tvName);
        TextView tvNumber = findViewById(R.id.tvNumber);

        rbLorsano = findViewById(R.id.rbLorsano);
        rbCWA = findViewById(R.id.rbCWA);
        rbCEB = findViewById(R.id.rbCEB);
        rbMCVision = findViewById(R.id.rbMCVision);
        rbILA = findViewById(R.id.rbILA);
        rbOnlinePayment = findViewById(R.id.rbOnlinePayment);

        cvEnterInformation = findViewById(R.id.cvEnterInformation);

        tipEnterAmountLayout = findViewById(R.id.tipEnterAmountLayout);
        tipAccountNumberLayout = findViewById(R.id.tipAccountNumberLayout);
        tipPeriod = findViewById(R.id.tipPeriod);

        etBillPaymentEnterAmount = findViewById(R.id.etBillPaymentEnterAmount);
        etBillPaymentEnterAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
        etBillPaymentAccountNumber = findViewById(R.id.etBillPaymentAccountNumber);
        etPeriod = findViewById(R.id.etPeriod);

        TextView btNext = findViewById(R.id.btNext);

        rbLorsano.setText(mGTMController.getString("radioButton_Bill_Payment_Screen_Lorsano"));
        rbCWA.setText(mGTMController.getString("radioButton_Bill_Payment_Screen_CWA"));
        rbCEB.setText(mGTMController.getString("radioButton_Bill_Payment_Screen_CEB"));
        rbMCVision.setText(mGTMController.getString("radioButton_Bill_Payment_Screen_MCVision"));
        rbILA.setText(mGTMController.getString("radioButton_Bill_Payment_Screen_ILA"));
        btNext.setText(mGTMController.getString("label_next"));
        tipEnterAmountLayout.setHint(mGTMController.getString("label_enterAmount"));
        rbOnlinePayment.setText(mGTMController.getString("label_online_payment"));

        tvName.setText(AppPreferences.getUserFirstName(this));
        tvNumber.setText(String.valueOf(AppPreferences.getMobileNumber(this)));

        // Each field gets its own GenericTextWatcher. The field itself is listed first, followed
        // by the other two fields and the Next button. Only the amount watcher also receives
        // tipEnterAmountLayout, whose error state onClick later reads for every biller except
        // Lorsano.
        etBillPaymentEnterAmount.addTextChangedListener(new GenericTextWatcher(new EditText[]{etBillPaymentEnterAmount,
                etBillPaymentAccountNumber,etPeriod}, new TextView[]{btNext}, new TextInputLayout[]{tipEnterAmountLayout,tipPeriod}));
        etBillPaymentAccountNumber.addTextChangedListener(new GenericTextWatcher(new EditText[]{etBillPaymentAccountNumber,
                etBillPaymentEnterAmount,etPeriod}, new TextView[]{btNext}, new TextInputLayout[]{tipPeriod}));
        etPeriod.addTextChangedListener(new GenericTextWatcher(new EditText[]{etPeriod,
                etBillPaymentAccountNumber,etBillPaymentEnterAmount}, new TextView[]{btNext}, new TextInputLayout[]{tipPeriod}));

        etBillPaymentEnterAmount.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etBillPaymentAccountNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etPeriod.setCustomSelectionActionModeCallback(new ClipBoardDisable());

        // All six radios share onCheckedChanged. That method keeps a single biller checked by
        // unchecking selectedRadioButton itself.
        rbLorsano.setOnCheckedChangeListener(this);
        rbCWA.setOnCheckedChangeListener(this);
        rbCEB.setOnCheckedChangeListener(this);
        rbMCVision.setOnCheckedChangeListener(this);
        rbILA.setOnCheckedChangeListener(this);
        rbOnlinePayment.setOnCheckedChangeListener(this);

        btNext.setOnClickListener(this);

        // The period is set only through the month-year picker. A finger lift on the field opens
        // MonthYearPickerDialog, which reports the choice back through onDateSet.
        etPeriod.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {


                    MonthYearPickerDialog pd = new MonthYearPickerDialog();
                    pd.setListener(BillPaymentActivity.this);
                    pd.show(getSupportFragmentManager(), "MonthYearPickerDialog");
                    // Returning true consumes the up event, so the EditText's own handling of it
                    // does not run. Every other action returns false and is handled normally.
                    return true;

                }
                return false;
            }
        });

    }

    /**
     * Lorsano is pre-selected whenever an intent is present. A non-zero amount or phone number from
     * createIntent pre-fills the matching field.
     */
    private void checkIntent() {
        if (getIntent() != null) {
            rbLorsano.setChecked(true);
            selectedRadioButton = rbLorsano;
            if (getIntent().getIntExtra(AMOUNT, 0) != 0)
                etBillPaymentEnterAmount.setText(String.valueOf(getIntent().getIntExtra(AMOUNT, 0)));

            if (getIntent().getIntExtra(PHONE_NUMBER, 0) != 0)
                etBillPaymentAccountNumber.setText(String.valueOf(getIntent().getIntExtra(PHONE_NUMBER, 0)));

        }
    }

    @SuppressLint("InputType")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rbOnlinePayment:
                // This choice only opens the web page. selectedRadioButton is still checked, so
                // re-checking it changes nothing, and unchecking this button from inside its own
                // callback calls no listener.
                if (isChecked) {
                    // Online payment opens a web page and restores the previously selected biller
                    startActivity(PaymentWebActivity.createIntent(mContext, ApiUrls.getPostpaidOnlinePaymentUrl()));
                    if (selectedRadioButton != null)
                        selectedRadioButton.setChecked(true);
                    rbOnlinePayment.setChecked(false);

                    Utils.expand(cvEnterInformation);
                }

                // This reset clears the fields. The restored biller keeps its own hint, input
                // type and period field; these apply only when no biller was selected.
                if (selectedRadioButton == null) {
                    tipAccountNumberLayout.setHint(mGTMController.getString("hint_billPayment_enterPolicyNumber"));
                    etBillPaymentAccountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                }


                etBillPaymentEnterAmount.setText("");
                etBillPaymentAccountNumber.setText("");
                etPeriod.setText("");


                if (tipAccountNumberLayout.isErrorEnabled()) {
                    tipAccountNumberLayout.setError(null);
                    tipAccountNumberLayout.setErrorEnabled(false);
                }

                etBillPaymentAccountNumber.setFilters(new InputFilter[]{});

                if (selectedRadioButton == null)
                    tipPeriod.setVisibility(View.GONE);


                break;

            // Worked trace with CEB selected and Lorsano tapped. This case unchecks rbCEB, and
            // that re-enters the CEB case with isChecked false. The CEB reset then runs and sets
            // selectedRadioButton to rbCEB. Control returns here, the Lorsano settings apply, and
            // selectedRadioButton ends as rbLorsano.
            case R.id.rbLorsano:
                if (isChecked) {
                    if (selectedRadioButton != null)
                        selectedRadioButton.setChecked(false);

                    tipAccountNumberLayout.setHint(mGTMController.getString("hint_billPayment_enterMobileNumber"));
                    // The Lorsano reference is a mobile number typed as text. onClick checks it
                    // with validateAlphaNum before the PIN step.
                    etBillPaymentAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                    etBillPaymentEnterAmount.setText("");
                    etBillPaymentAccountNumber.setText("");
                    etPeriod.setText("");

                    if (tipAccountNumberLayout.isErrorEnabled()) {
                        tipAccountNumberLayout.setError(null);
                        tipAccountNumberLayout.setErrorEnabled(false);
                    }



                    Utils.expand(cvEnterInformation);

                    selectedRadioButton = rbLorsano;

                    // The period field is hidden here, and of the billers only CWA shows it.
                    tipPeriod.setVisibility(View.GONE);




                }
                break;
            // If the previous biller was Lorsano or CWA, the nested uncheck call does nothing,
            // because those cases act only when isChecked is true.
            case R.id.rbCWA:
                if (isChecked) {
                    if (selectedRadioButton != null)
                        selectedRadioButton.setChecked(false);

                    tipAccountNumberLayout.setHint(mGTMController.getString("hint_billPayment_enterCustomerAccountNumber"));
                    tipPeriod.setHint(mGTMController.getString("hint_billPayment_period"));
                    etBillPaymentEnterAmount.setText("");
                    etBillPaymentAccountNumber.setText("");
                    etBillPaymentAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    etPeriod.setText("");


                    if (tipAccountNumberLayout.isErrorEnabled()) {
                        tipAccountNumberLayout.setError(null);
                        tipAccountNumberLayout.setErrorEnabled(false);
                    }

                    etBillPaymentAccountNumber.setFilters(new InputFilter[]{});
                    Utils.expand(cvEnterInformation);
                    // CWA is the only biller that shows the period field. Its value is sent as
                    // bill_period with the slash removed.
                    tipPeriod.setVisibility(View.VISIBLE);

                    selectedRadioButton = rbCWA;

                }

                break;
            // Unlike Lorsano and CWA, the reset below runs even when isChecked is false. It also
            // runs when another biller unchecks this one. selectedRadioButton is overwritten until
            // the newly checked case sets it last.
            case R.id.rbCEB:
                if (isChecked) {
                    if (selectedRadioButton != null)
                        selectedRadioButton.setChecked(false);
                }
                tipAccountNumberLayout.setHint(mGTMController.getString("hint_billPayment_enterContractAccountNumber"));
                etBillPaymentAccountNumber.setInputType(InputType.TYPE_CLASS_TEXT);

                etBillPaymentEnterAmount.setText("");
                etBillPaymentAccountNumber.setText("");
                etPeriod.setText("");

                if (tipAccountNumberLayout.isErrorEnabled()) {
                    tipAccountNumberLayout.setError(null);
                    tipAccountNumberLayout.setErrorEnabled(false);
                }

                etBillPaymentAccountNumber.setFilters(new InputFilter[]{});

                Utils.expand(cvEnterInformation);
                tipPeriod.setVisibility(View.GONE);

                selectedRadioButton = rbCEB;
                break;
            case R.id.rbMCVision:
                if (isChecked) {
                    if (selectedRadioButton != null)
                        selectedRadioButton.setChecked(false);

                }
                tipAccountNumberLayout.setHint(mGTMController.getString("hint_billPayment_enterCustomerAccountNumber"));
                // MC Vision and ILA restrict the reference to digits, while CEB, CWA and Lorsano
                // accept general text.
                etBillPaymentAccountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

                etBillPaymentEnterAmount.setText("");
                etBillPaymentAccountNumber.setText("");
                etPeriod.setText("");

                if (tipAccountNumberLayout.isErrorEnabled()) {
                    tipAccountNumberLayout.setError(null);
                    tipAccountNumberLayout.setErrorEnabled(false);
                }

                etBillPaymentAccountNumber.setFilters(new InputFilter[]{});
                Utils.expand(cvEnterInformation);
                tipPeriod.setVisibility(View.GONE);

                selectedRadioButton = rbMCVision;
                break;
            case R.id.rbILA:
                if (isChecked) {
                    if (selectedRadioButton != null)
                        selectedRadioButton.setChecked(false);

                    Utils.expand(cvEnterInformation);
                }

                tipAccountNumberLayout.setHint((mGTMController.getString("hint_billPayment_enterPolicyNumber")));
                etBillPaymentAccountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

                etBillPaymentEnterAmount.setText("");
                etBillPaymentAccountNumber.setText("");
                etPeriod.setText("");

                if (tipAccountNumberLayout.isErrorEnabled()) {
                    tipAccountNumberLayout.setError(null);
                    tipAccountNumberLayout.setErrorEnabled(false);
                }

                etBillPaymentAccountNumber.setFilters(new InputFilter[]{});

                tipPeriod.setVisibility(View.GONE);

                selectedRadioButton = rbILA;
                break;

        }
    }

    /**
     * Handles the Next button. It applies a one-second debounce, then runs a biller-specific
     * check, and reaches the PIN dialog only when online.
     */
    @Override
    public void onClick(View v) {

        // Example: an accepted click at 5000 ms stores 5000. A tap at 5600 ms (600 < 1000) is
        // dropped without updating the stamp, and a tap at 6100 ms (1100) is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Lorsano and CWA require an alphanumeric account reference before the PIN step. The other
        // billers skip that check. Lorsano is the only path that ignores the amount field's error
        // state.
        if (v.getId() == R.id.btNext) {
            if (rbLorsano.isChecked()) {
                if (ValidationUtils.validateAlphaNum(etBillPaymentAccountNumber.getText().toString().trim())) {
                    tipAccountNumberLayout.setError(null);
                    tipAccountNumberLayout.setErrorEnabled(false);

                    if (Utils.isNetWorkAvailable(mContext)) {
                        showEnterPinDialog(mGTMController.getString("dialog_billPayment"));
                    } else
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                } else {
                    tipAccountNumberLayout.setErrorEnabled(true);
                    tipAccountNumberLayout.setError(mGTMController.getString("err_billPayment_enterAlphanumericMobileNumber"));

                }
            } else if (rbCWA.isChecked()) {
                if (ValidationUtils.validateAlphaNum(etBillPaymentAccountNumber.getText().toString().trim())) {
                    tipAccountNumberLayout.setError(null);
                    tipAccountNumberLayout.setErrorEnabled(false);

                    if (!tipEnterAmountLayout.isErrorEnabled()) {
                        if (Utils.isNetWorkAvailable(mContext)) {
                            showEnterPinDialog(mGTMController.getString("dialog_billPayment"));
                        } else
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    tipAccountNumberLayout.setErrorEnabled(true);
                    tipAccountNumberLayout.setError(mGTMController.getString("err_billPayment_enterAlphanumericAccountNumber"));

                }
            } else {
                // For CEB, MC Vision and ILA, the only gate is that the amount layout shows no
                // error. The account reference is not validated here.
                if (!tipEnterAmountLayout.isErrorEnabled()) {
                    if (Utils.isNetWorkAvailable(mContext)) {
                        showEnterPinDialog(mGTMController.getString("dialog_billPayment"));
                    } else
                        Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * The caller chooses only the receiver code and PIN. The amount, reference and period are read
     * from the fields at this point, after the PIN dialog closes.
     */
    private void callBillPaymentApi(Context context, String billreceiver, String pin) {
        // The connection is checked again because it may have dropped while the PIN dialog was
        // open.
        if (Utils.isNetWorkAvailable(mContext)) {
            DialogUtils.showProgressDialog(mContext);
            // The progress dialog and the keep-screen-on flag stay until onBillPaymentSuccess or
            // onBillPaymentError clears them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            BillPaymentRequest request = new BillPaymentRequest();
            request.setUserName(AppPreferences.getMobileNumber(mContext));
            // The amount text is parsed with Float.valueOf, so "12.50" is sent as 12.5.
            request.setBill_amount(Float.valueOf(etBillPaymentEnterAmount.getText().toString()));
            request.setBillrefnumber(String.valueOf(etBillPaymentAccountNumber.getText().toString()));
            request.setBillreceiver(String.valueOf(billreceiver));
            // The slash that onDateSet inserts is dropped. For example, the year, "/" and "04"
            // become the year digits followed directly by "04".
            request.setBill_period(etPeriod.getText().toString().replace("/", ""));

            try {
                // The PIN goes through Utils.encrypt before it is set. Any exception is caught and
                // logged here, so it does not propagate out of this method.
                request.setPin(Utils.encrypt(mContext, pin));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "exception-" + e);
            }

            // The request runs off the UI thread. Its result comes back through the
            // BillPaymentListener callbacks registered in onCreate.
            BackgroundExecutor.getInstance().execute(new BillPaymentRequestor(context, request));

        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }


    }


    /**
     * Runs the handling through runOnUiThread, so the views are updated on the UI thread whichever
     * thread delivers the result.
     */
    @Override
    public void onBillPaymentSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The three fields are cleared for every response code, not only for the 9000
                // success case.
                etPeriod.setText("");
                etBillPaymentEnterAmount.setText("");
                etBillPaymentAccountNumber.setText("");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();

                // 9000 shows the confirmation dialog, and 8004 shows the message returned in the
                // response. Any other code shows the generic err_someError text.
                if (response.getResponseCode() == 9000)
                    showDialog();
                else if (response.getResponseCode() == 8004) {
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Unlike the success path, this leaves the fields filled, so the entered values are still
     * there if the user submits again.
     */
    @Override
    public void onBillPaymentError(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Removing the listener here stops results from a still-running request from touching views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLorsanoApplicationClass.getInstance().removeUIListener(BillPaymentListener.class, this);
    }

    /**
     * Shows the success dialog built by DialogUtils.showSingleOptionTextDialog, with headings from
     * mGTMController.
     */
    private void showDialog() {

        final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);

        tvDialogHeading.setText(mGTMController.getString("dialog_header_requestSuccess"));
        tvDialogText.setText(mGTMController.getString("dialog_text_requestSuccess"));
        tvDialogSubmit.setText(mGTMController.getString("label_OK"));
        // OK closes the dialog and then calls onBackPressed, which leaves the bill-payment screen.
        tvDialogSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            onBackPressed();
        });
        dialog.show();

    }

    /**
     * Builds the PIN dialog. The Enter key and the Submit button apply the same four-character
     * check and the same mapping from radio to receiver code, and Cancel only closes the dialog.
     */
    private void showEnterPinDialog(String heading) {

        final Dialog dialogEnterPin = DialogUtils.enterPinDialog(mContext);
        dialogEnterPin.show();

        TextView tvSubmit = dialogEnterPin.findViewById(R.id.tvDialogSubmit);
        TextView tvCancel = dialogEnterPin.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogEnterPin.findViewById(R.id.tvDialogHeading);
        TextInputLayout tipDialogEntry1 = dialogEnterPin.findViewById(R.id.tipDialogEntry1);
        EditText etDialogEntry1 = dialogEnterPin.findViewById(R.id.etDialogEntry1);

        tvCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvSubmit.setText(mGTMController.getString("label_submit"));

        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("dialog_enterPin"));
        tvDialogHeading.setText(heading);

        // This watcher only clears an error that is already shown; setting the error is left to
        // the Enter and Submit handlers.
        etDialogEntry1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry1.isErrorEnabled()) {
                    // Example: after an error on "12", the error stays on "123" and clears on
                    // "1234", or once the field is emptied.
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


        // Only ACTION_DOWN of the Enter key is handled here, so the submit runs once per key press
        // rather than again on key up.
        etDialogEntry1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // A PIN is accepted only at exactly four characters. "123" and "12345"
                            // show dialog_notValidPin and keep the dialog open, while "1234"
                            // proceeds.
                            if (etDialogEntry1.getText().length() == 0 || etDialogEntry1.getText().length() != 4) {
                                tipDialogEntry1.setErrorEnabled(true);
                                tipDialogEntry1.setError(mGTMController.getString("dialog_notValidPin"));
                            } else {
                                // Exactly one receiver code is sent, chosen in the order Lorsano,
                                // CWA, CEB, MC Vision, ILA. If no biller radio is checked, no
                                // request is made, but the dialog still closes.
                                if (rbLorsano.isChecked()) {
                                    callBillPaymentApi(mContext, LORSANO, etDialogEntry1.getText().toString());
                                } else if (rbCWA.isChecked()) {
                                    callBillPaymentApi(mContext, CWA, etDialogEntry1.getText().toString());
                                } else if (rbCEB.isChecked()) {
                                    callBillPaymentApi(mContext, CEB, etDialogEntry1.getText().toString());

                                } else if (rbMCVision.isChecked()) {
                                    callBillPaymentApi(mContext, Canalt, etDialogEntry1.getText().toString());
                                } else if (rbILA.isChecked()) {
                                    callBillPaymentApi(mContext, ILA, etDialogEntry1.getText().toString());

                                }
                                dialogEnterPin.dismiss();
                            }

                            // Returning true consumes Enter whether or not the PIN was valid.
                            // Other keys fall through to false and keep their default handling.
                            return true;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // This mirrors the Enter-key handler above: the same length check, the same radio-to-code
        // mapping, and the same dismissal after a call.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (etDialogEntry1.getText().length() == 0 || etDialogEntry1.getText().length() != 4) {
                    tipDialogEntry1.setErrorEnabled(true);
                    tipDialogEntry1.setError(mGTMController.getString("dialog_notValidPin"));
                } else {
                    if (rbLorsano.isChecked()) {
                        callBillPaymentApi(mContext, LORSANO, etDialogEntry1.getText().toString());
                    } else if (rbCWA.isChecked()) {
                        callBillPaymentApi(mContext, CWA, etDialogEntry1.getText().toString());
                    } else if (rbCEB.isChecked()) {
                        callBillPaymentApi(mContext, CEB, etDialogEntry1.getText().toString());
                    } else if (rbMCVision.isChecked()) {
                        callBillPaymentApi(mContext, Canalt, etDialogEntry1.getText().toString());
                    } else if (rbILA.isChecked()) {
                        callBillPaymentApi(mContext, ILA, etDialogEntry1.getText().toString());
                    }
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
     * Receives the choice from the MonthYearPickerDialog opened by the period field; dayOfMonth is
     * not used.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month is zero-padded to two digits, so month 4 becomes "04" and the field shows the
        // year, a slash, and those two digits. callBillPaymentApi removes the slash before
        // sending.
        etPeriod.setText(String.valueOf(year) + "/" + String.format("%02d", monthOfYear));

    }

}
