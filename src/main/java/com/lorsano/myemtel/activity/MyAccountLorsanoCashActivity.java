/*
 * Shows the user's account screen: a header with name and mobile number, plus four cards that open
 * PIN-protected requests for a mini statement, a balance query, a PIN change and a secret-word
 * change. A card tap passes a debounce in onClick and then opens one of three dialogs built from
 * DialogUtils.enterPinDialog. Each dialog first checks the network, validates field lengths, shows
 * a progress indicator, encrypts the PIN with Utils.encrypt and hands a request model to a
 * requestor run on BackgroundExecutor. Results come back through the four listener interfaces,
 * which are registered with the application object between onResume and onPause. Each callback
 * moves to the UI thread to clear progress and show either a success dialog or a Snackbar. All
 * visible text is looked up by key from mGTMController, so view setup waits for its onReady
 * callback.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.ChangePinListener;
import com.lorsano.myemtel.listener.ChangeSecretPinListener;
import com.lorsano.myemtel.listener.MiniStatementListener;
import com.lorsano.myemtel.listener.QueryBalanceListener;
import com.lorsano.myemtel.model.ChangePinModel;
import com.lorsano.myemtel.model.ChangeSecretWordRequestModel;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;
import com.lorsano.myemtel.requestor.ChangePinRequestor;
import com.lorsano.myemtel.requestor.ChangeSecretWordRequestor;
import com.lorsano.myemtel.requestor.MiniStatementRequestor;
import com.lorsano.myemtel.requestor.QueryBalanceRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

/**
 * One instance is both the click handler for the four cards and the receiver for all four request
 * result callbacks, so it ties each dialog it opens to the response that request produces.
 */
public class MyAccountLorsanoCashActivity extends BaseActivity implements MiniStatementListener,
QueryBalanceListener, ChangePinListener, ChangeSecretPinListener, View.OnClickListener {
    /**
     * Kept as fields so the anonymous listeners built in the show methods can dismiss them; every
     * call to a show method assigns a fresh dialog to its field.
     */
    private Dialog dialogEnterPin, dialogSecretWordPin, dialogChangePin;
    private String CurrentSelection="";
    /**
     * Elapsed-realtime timestamp of the last accepted card tap; the starting 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;
    /**
     * Set to this activity in onCreate and passed to dialogs, preferences, encryption and
     * requestors, so none of those calls may run before onCreate.
     */
    private Context mContext;
    /**
     * Builds the explicit Intent other screens use to open this activity; it carries no extras,
     * because everything shown is read from AppPreferences and mGTMController.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MyAccountLorsanoCashActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        // The returned layout must contain layoutMain for the Snackbars, plus the card and text
        // view ids that init looks up.
        return R.layout.activity_my_account_emcash_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before any listener can fire, since every dialog, preference read and
        // request in this class uses mContext.
        this.mContext = this;
        // init runs from onReady rather than here, so label lookups happen only after
        // mGTMController reports it is ready.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        // The toolbar title and init both depend on the ready controller; init also wires the card
        // listeners, so the cards do nothing until onReady has run.
        setUpToolbar(mGTMController.getString("toolbarTitle_myAccounts"));
        init();
    }

    /**
     * Fills the header from AppPreferences and the card labels from mGTMController, then sends all
     * four card clicks to this activity's onClick.
     */
    private void init(){
        TextView tvName=findViewById(R.id.tvName);
        TextView tvNumber=findViewById(R.id.tvNumber);
        final TextView tvMiniStatement=findViewById(R.id.tvMiniStatement);
        final TextView tvQueryBalance=findViewById(R.id.tvQueryBalance);
        final TextView tvChangePin=findViewById(R.id.tvChangePin);
        final TextView tvChangeSecret=findViewById(R.id.tvChangeSecret);
        CardView cvMiniStatement=findViewById(R.id.cvMiniStatement);
        CardView cvQueryBalance=findViewById(R.id.cvQueryBalance);
        CardView cvChangePin=findViewById(R.id.cvChangePin);
        CardView cvChangeSecret=findViewById(R.id.cvChangeSecret);
        tvName.setText(AppPreferences.getUserFirstName(this));
        tvNumber.setText(String.valueOf(AppPreferences.getMobileNumber(this)));
        tvMiniStatement.setText(mGTMController.getString("label_myAccount_miniStatement"));
        tvQueryBalance.setText(mGTMController.getString("label_myAccount_queryBalance"));
        tvChangePin.setText(mGTMController.getString("label_myAccount_changePin"));
        tvChangeSecret.setText(mGTMController.getString("label_myAccount_changeSecretWord"));

        // Only the cards get listeners; the text views inside them are plain labels, so a tap
        // anywhere on a card opens its dialog.
        cvMiniStatement.setOnClickListener(this);
        cvQueryBalance.setOnClickListener(this);
        cvChangePin.setOnClickListener(this);
        cvChangeSecret.setOnClickListener(this);
    }

    /**
     * Opens the single-PIN dialog shared by mini statement and balance query. The title both
     * labels the dialog and selects which request is sent, so callers must pass exactly one of
     * those two label strings; with any other title, progress is shown and the dialog closes
     * without queueing a request. When offline, only a Snackbar appears.
     */
    private void showEnterPinDialog(final String title){
        if (Utils.isNetWorkAvailable(mContext)) {
        // enterPinDialog provides every entry field used by the three dialogs; this one makes only
        // the first field visible.
        dialogEnterPin=DialogUtils.enterPinDialog(mContext);
        dialogEnterPin.show();
        TextView tvDialogSubmit=dialogEnterPin.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel=dialogEnterPin.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading=dialogEnterPin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1=dialogEnterPin.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1=dialogEnterPin.findViewById(R.id.etDialogEntry1);
        tvDialogCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMController.getString("label_submit"));

        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("dialog_enterPin"));
        tvDialogHeading.setText(title);
        // Clears a shown error as soon as the field is empty or reaches the accepted length of
        // four, so the message does not linger while the user corrects it. At any other length the
        // error stays until the next submit attempt.
        etDialogEntry1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry1.isErrorEnabled()) {
                    if (s.toString().length()==0||s.toString().length() == 4) {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Lets the keyboard Enter key submit with the same checks and request as the Submit button
        // below. Only ACTION_DOWN is handled, so a single key press sends only once rather than
        // again on release.
        etDialogEntry1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Exactly four characters are accepted. For example, 123 or 12345 shows
                    // label_notVaidPin, while 1234 goes ahead.
                    if (!(etDialogEntry1.getText().length() == 0) && etDialogEntry1.getText().length() == 4) {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                        // Progress is shown before the request is queued, and every success and
                        // error callback below dismisses it through DialogUtils.dismiss.
                        DialogUtils.showProgressDialog(mContext);
                        // The title comparison picks the request: the mini statement title sends
                        // MiniStatementRequestor and the balance title sends
                        // QueryBalanceRequestor. Both carry the same encrypted PIN and the stored
                        // mobile number as user name.
                        if (title.equals(mGTMController.getString("label_myAccount_miniStatement"))) {
                            CreateVoucherRequest createVoucherRequest =new CreateVoucherRequest();
                            // If encryption throws, the error is only logged and the request is
                            // still sent, without setPin having been applied.
                            try {
                                createVoucherRequest.setPin(Utils.encrypt(mContext, etDialogEntry1.getText().toString()));
                            }catch (Exception ex){
                                Log.e(getClass().getSimpleName(),"exception-"+ex);
                            }
                            createVoucherRequest.setUserName(AppPreferences.getMobileNumber(mContext));
                            // The requestor runs on BackgroundExecutor; its outcome returns
                            // through onMiniStatementSuccess or onMiniStatementError.
                            BackgroundExecutor.getInstance().execute(new MiniStatementRequestor(mContext, createVoucherRequest));
                        }
                        else if (title.equals(mGTMController.getString("label_myAccount_queryBalance"))) {
                            CreateVoucherRequest createVoucherRequest =new CreateVoucherRequest();
                            try {
                                createVoucherRequest.setPin(Utils.encrypt(mContext, etDialogEntry1.getText().toString()));
                            }catch (Exception ex){
                                Log.e(getClass().getSimpleName(),"exception-"+ex);
                            }
                            createVoucherRequest.setUserName(AppPreferences.getMobileNumber(mContext));
                            // Outcome returns through onQueryBalanceSuccess or
                            // onQueryBalanceError.
                            BackgroundExecutor.getInstance().execute(new QueryBalanceRequestor(mContext, createVoucherRequest));
                        }
                        // The PIN dialog closes once the request is queued, leaving the progress
                        // indicator on screen until a callback arrives.
                        dialogEnterPin.dismiss();
                    } else {
                        tipDialogEntry1.setErrorEnabled(true);
                        tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                    }
                    // Returning true consumes Enter whether or not validation passed, so the
                    // EditText does not act on it as well.
                    return true;
                }
                // Other keys return false and reach the EditText normally, so digits are still
                // typed.
                return false;
            }
        });
        // Repeats the Enter-key path for taps, so any change to the length check or to the request
        // built must be made in both places.
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(etDialogEntry1.getText().length() == 0) && etDialogEntry1.getText().length() == 4) {
                    tipDialogEntry1.setError(null);
                    tipDialogEntry1.setErrorEnabled(false);
                    DialogUtils.showProgressDialog(mContext);
                    if (title.equals(mGTMController.getString("label_myAccount_miniStatement"))) {
                        CreateVoucherRequest createVoucherRequest =new CreateVoucherRequest();
                        try {
                            createVoucherRequest.setPin(Utils.encrypt(mContext, etDialogEntry1.getText().toString()));
                        }catch (Exception ex){
                            Log.e(getClass().getSimpleName(),"exception-"+ex);
                        }
                        createVoucherRequest.setUserName(AppPreferences.getMobileNumber(mContext));
                        BackgroundExecutor.getInstance().execute(new MiniStatementRequestor(mContext, createVoucherRequest));
                    }
                    else if (title.equals(mGTMController.getString("label_myAccount_queryBalance"))) {
                        CreateVoucherRequest createVoucherRequest =new CreateVoucherRequest();
                        try {
                            createVoucherRequest.setPin(Utils.encrypt(mContext, etDialogEntry1.getText().toString()));
                        }catch (Exception ex){
                            Log.e(getClass().getSimpleName(),"exception-"+ex);
                        }
                        createVoucherRequest.setUserName(AppPreferences.getMobileNumber(mContext));
                        BackgroundExecutor.getInstance().execute(new QueryBalanceRequestor(mContext, createVoucherRequest));
                    }
                    dialogEnterPin.dismiss();
                } else {
                    tipDialogEntry1.setErrorEnabled(true);
                    tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                }
            }
        });
        // Cancel only closes the dialog; nothing is queued and no progress is shown.
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEnterPin.dismiss();
            }
        });
        }
        else{
            // No dialog is built when offline, so dialogEnterPin keeps whatever dialog it held
            // before.
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the secret-word dialog, which has a new secret-word field and the current PIN field.
     * Both Enter on the PIN field and Submit check the word first and the PIN only if the word
     * passes, then send a single ChangeSecretWordRequestor.
     */
    private void showChangeSecretDialog(String title){
        if (Utils.isNetWorkAvailable(mContext)) {
        dialogSecretWordPin = DialogUtils.enterPinDialog(mContext);
        dialogSecretWordPin.show();
        // One-element arrays let the anonymous listeners write these flags. They live as long as
        // this dialog and are set again on each Enter or Submit.
        final boolean[] isFirstEntryFilled = {false};
        final boolean[] isSecondaryEntryFilled = {false};
        final TextView tvDialogSubmit = dialogSecretWordPin.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel = dialogSecretWordPin.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogSecretWordPin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntrySecretWord = dialogSecretWordPin.findViewById(R.id.tipDialogEntrySecretWord);
        final EditText etDialogEntrySecretWord = dialogSecretWordPin.findViewById(R.id.etDialogEntrySecretWord);
        final TextInputLayout tipDialogEntry2 = dialogSecretWordPin.findViewById(R.id.tipDialogEntry2);
        final EditText etDialogEntry2 = dialogSecretWordPin.findViewById(R.id.etDialogEntry2);
        tipDialogEntrySecretWord.setVisibility(View.VISIBLE);
        tipDialogEntry2.setVisibility(View.VISIBLE);
        tipDialogEntrySecretWord.setHint(mGTMController.getString("label_myAccount_enterNewSecretWord"));
        tipDialogEntry2.setHint(mGTMController.getString("dialog_enterPin"));
        tvDialogHeading.setText(title);
        tvDialogCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMController.getString("label_submit"));

    etDialogEntrySecretWord.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (tipDialogEntrySecretWord.isErrorEnabled()) {
                // The secret word is accepted only above four characters, so the error clears at
                // five or more (for example abcde) or when the field is emptied.
                if (s.toString().length() == 0 || s.toString().length() > 4) {
                    tipDialogEntrySecretWord.setError(null);
                    tipDialogEntrySecretWord.setErrorEnabled(false);
                }
            }
        }


        @Override
        public void afterTextChanged(Editable s) {

        }
    });


        etDialogEntry2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry2.isErrorEnabled()) {
                    // The PIN field clears its error at empty or at four characters, matching the
                    // length it must have to pass.
                    if (s.toString().length() == 0 || s.toString().length() == 4) {
                        tipDialogEntry2.setError(null);
                        tipDialogEntry2.setErrorEnabled(false);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Enter is handled on the PIN field, the last field of this dialog, so finishing input
        // there submits.
        etDialogEntry2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Word check: the length must exceed four, so abcd fails and abcde passes.
                    if (!(etDialogEntrySecretWord.getText().length() == 0) && etDialogEntrySecretWord.getText().length() > 4) {
                        tipDialogEntrySecretWord.setError(null);
                        tipDialogEntrySecretWord.setErrorEnabled(false);
                        isFirstEntryFilled[0] = true;
                    } else {
                        tipDialogEntrySecretWord.setErrorEnabled(true);
                        tipDialogEntrySecretWord.setError(mGTMController.getString("label_myAccount_enterNewSecretWord"));
                        isFirstEntryFilled[0] = false;
                    }
                    // The PIN is checked only when the word passed, so only one field shows an
                    // error at a time. A stale isSecondaryEntryFilled from an earlier attempt
                    // cannot send, because the gate below needs both flags.
                    if (isFirstEntryFilled[0]){
                        if (!(etDialogEntry2.getText().length() == 0) && etDialogEntry2.getText().length() == 4) {
                            tipDialogEntry2.setError(null);
                            tipDialogEntry2.setErrorEnabled(false);
                            isSecondaryEntryFilled[0] = true;
                        } else {
                            tipDialogEntry2.setErrorEnabled(true);
                            tipDialogEntry2.setError(mGTMController.getString("label_myAccount_enterNewPin"));
                            isSecondaryEntryFilled[0] = false;
                        }
                    }
                    // On the Enter path the dialog closes before the request is queued. The server
                    // result then arrives through onChangeSecretPinSuccess, as on Submit.
                    if ((isFirstEntryFilled[0] && isSecondaryEntryFilled[0])) {
                        dialogSecretWordPin.dismiss();
                    } else {
                        // Failed checks leave the dialog open and consume Enter without sending
                        // anything.
                        return true;
                    }
                    DialogUtils.showProgressDialog(mContext);
                    ChangeSecretWordRequestModel changeSecretWordRequestModel = new ChangeSecretWordRequestModel();
                    // The new secret word is sent as typed; only the PIN goes through
                    // Utils.encrypt.
                    changeSecretWordRequestModel.setNewsecretword(etDialogEntrySecretWord.getText().toString());
                    changeSecretWordRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
                    try {
                        // If encryption throws, the exception is only logged and the request is
                        // still queued, without setPin having been applied.
                        changeSecretWordRequestModel.setPin(Utils.encrypt(mContext, etDialogEntry2.getText().toString()));
                    }catch (Exception ex){
                        Log.e(getClass().getSimpleName(),"exception-"+ex);
                    }
                    // Outcome returns through onChangeSecretPinSuccess or onChangeSecretPinError.
                    BackgroundExecutor.getInstance().execute(new ChangeSecretWordRequestor(mContext, changeSecretWordRequestModel));
                    return true;
                }
                return false;
            }
        });

        // Runs the same two-step check as the Enter path; here the dismiss, the progress and the
        // request all sit inside the branch where both flags are true.
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!(etDialogEntrySecretWord.getText().length() == 0) && etDialogEntrySecretWord.getText().length() >4) {
                    tipDialogEntrySecretWord.setError(null);
                    tipDialogEntrySecretWord.setErrorEnabled(false);
                    isFirstEntryFilled[0] = true;
                } else {
                    tipDialogEntrySecretWord.setErrorEnabled(true);
                    tipDialogEntrySecretWord.setError(mGTMController.getString("err_myAccount_enterNewSecretWord"));
                    isFirstEntryFilled[0] = false;
                }
                if (isFirstEntryFilled[0]) {
                    if (!(etDialogEntry2.getText().length() == 0) && etDialogEntry2.getText().length() == 4) {
                        tipDialogEntry2.setError(null);
                        tipDialogEntry2.setErrorEnabled(false);
                        isSecondaryEntryFilled[0] = true;
                    } else {
                        tipDialogEntry2.setErrorEnabled(true);
                        tipDialogEntry2.setError(mGTMController.getString("label_myAccount_enterNewPin"));
                        isSecondaryEntryFilled[0] = false;
                    }
                }
                if ((isFirstEntryFilled[0] && isSecondaryEntryFilled[0])) {
                    // Dismissing before showing progress means the progress indicator, not the
                    // form, stays on screen while the request runs.
                    dialogSecretWordPin.dismiss();
                    DialogUtils.showProgressDialog(mContext);
                    ChangeSecretWordRequestModel changeSecretWordRequestModel = new ChangeSecretWordRequestModel();
                    changeSecretWordRequestModel.setNewsecretword(etDialogEntrySecretWord.getText().toString());
                    changeSecretWordRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
                    try {
                        changeSecretWordRequestModel.setPin(Utils.encrypt(mContext, etDialogEntry2.getText().toString()));
                    }catch (Exception ex){
                        Log.e(getClass().getSimpleName(),"exception-"+ex);
                    }
                    BackgroundExecutor.getInstance().execute(new ChangeSecretWordRequestor(mContext, changeSecretWordRequestModel));
                }
            }
        });
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSecretWordPin.dismiss();
            }
        });
        }
        else{
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the three-field PIN change dialog: current, new and confirm. The watchers only clear
     * errors; Enter on the confirm field and Submit both hand every check and the request to
     * submit.
     */
    private void showChangePinDialog(String title){
        if (Utils.isNetWorkAvailable(mContext)) {
        dialogChangePin = DialogUtils.enterPinDialog(mContext);
        dialogChangePin.show();
        TextView tvDialogSubmit = dialogChangePin.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel = dialogChangePin.findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogChangePin.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogChangePin.findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogChangePin.findViewById(R.id.etDialogEntry1);
        final TextInputLayout tipDialogEntry2 = dialogChangePin.findViewById(R.id.tipDialogEntry2);
        final EditText etDialogEntry2 = dialogChangePin.findViewById(R.id.etDialogEntry2);
        final TextInputLayout tipDialogEntry3 = dialogChangePin.findViewById(R.id.tipDialogEntry3);
        final EditText etDialogEntry3 = dialogChangePin.findViewById(R.id.etDialogEntry3);

        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry2.setVisibility(View.VISIBLE);
        tipDialogEntry3.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("hint_myAccount_enterCurrentPin"));
        tipDialogEntry2.setHint(mGTMController.getString("hint_myAccount_enterNewPin"));
        tipDialogEntry3.setHint(mGTMController.getString("hint_myAccount_confirmNewPin"));
        tvDialogHeading.setText(title);
        tvDialogCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMController.getString("label_submit"));


        etDialogEntry1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry1.isErrorEnabled()) {
                    // Like the new-PIN and confirm fields, the current-PIN field clears its error
                    // at an empty field or at the four characters that submit accepts.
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


        etDialogEntry2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry2.isErrorEnabled()) {
                    if (s.toString().length() == 0 || s.toString().length() == 4) {
                        tipDialogEntry2.setError(null);
                        tipDialogEntry2.setErrorEnabled(false);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The confirm field uses the same clearing rule as the other two PIN fields: empty or
        // exactly four characters.
        etDialogEntry3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (tipDialogEntry3.isErrorEnabled()) {
                    if (s.toString().length() == 0 || s.toString().length() == 4) {
                        tipDialogEntry3.setError(null);
                        tipDialogEntry3.setErrorEnabled(false);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Enter is listened for only on the confirm field; Enter in the first two fields is left
        // to the keyboard's default handling.
        etDialogEntry3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    MyAccountLorsanoCashActivity.this.submit(etDialogEntry1,etDialogEntry2,etDialogEntry3,tipDialogEntry1,tipDialogEntry2,tipDialogEntry3);
                    // Enter is consumed even when submit finds an error, so the key does nothing
                    // further in the field.
                    return true;
                }
                return false;
            }
        });
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(etDialogEntry1,etDialogEntry2,etDialogEntry3,tipDialogEntry1,tipDialogEntry2,tipDialogEntry3);
            }
        });
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without validation or request.
                dialogChangePin.dismiss();
            }
        });

        }
        else{
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the three PIN fields in order and sends the change request only when all pass. Each
     * step runs only if the ones before it passed, so at most one length error is shown per
     * attempt. The flag arrays are created fresh on every call, so nothing carries over between
     * attempts.
     */
    private void submit(EditText etDialogEntry1,EditText etDialogEntry2,EditText etDialogEntry3,TextInputLayout tipDialogEntry1,TextInputLayout tipDialogEntry2,TextInputLayout tipDialogEntry3){
        final boolean[] isFirstEntryFilled = {false};
        final boolean[] isSecondaryEntryFilled = {false};
        final boolean[] isThirdEntryFilled = {false};
        // Each field must be exactly four characters; for example, 123 in the current-PIN field
        // stops here with err_myAccount_enterCurrentPin and leaves the other two fields unchecked.
        if (!(etDialogEntry1.getText().length() == 0) && etDialogEntry1.getText().length() == 4) {
            tipDialogEntry1.setError(null);
            tipDialogEntry1.setErrorEnabled(false);
            isFirstEntryFilled[0] = true;
        } else {
            tipDialogEntry1.setErrorEnabled(true);
            tipDialogEntry1.setError(mGTMController.getString("err_myAccount_enterCurrentPin"));
            isFirstEntryFilled[0] = false;
        }
        if (isFirstEntryFilled[0]) {
            if (!(etDialogEntry2.getText().length() == 0) && etDialogEntry2.getText().length() == 4) {
                tipDialogEntry2.setError(null);
                tipDialogEntry2.setErrorEnabled(false);
                isSecondaryEntryFilled[0] = true;
            } else {
                tipDialogEntry2.setErrorEnabled(true);
                tipDialogEntry2.setError(mGTMController.getString("err_myAccount_enterNewPin"));
                isSecondaryEntryFilled[0] = false;
            }
        }
        if (isFirstEntryFilled[0] && isSecondaryEntryFilled[0]) {
            if (!(etDialogEntry3.getText().length() == 0) && etDialogEntry3.getText().length() == 4) {
                tipDialogEntry3.setError(null);
                tipDialogEntry3.setErrorEnabled(false);
                isThirdEntryFilled[0] = true;
            } else {
                tipDialogEntry3.setErrorEnabled(true);
                tipDialogEntry3.setError(mGTMController.getString("err_myAccount_enterConfirmPin"));
                isThirdEntryFilled[0] = false;
            }
        }
        // Once all lengths pass, the values are compared. Current 1111 with new 1111 fails with
        // err_newPin on the new field. Current 1111, new 2222 and confirm 2223 fails with
        // err_confirmPinMismatch. Current 1111, new 2222 and confirm 2222 sends the request.
        if ((isFirstEntryFilled[0] && isSecondaryEntryFilled[0] && isThirdEntryFilled[0])) {
            if (etDialogEntry1.getText().toString().equals(etDialogEntry2.getText().toString())) {
                tipDialogEntry2.setErrorEnabled(true);
                tipDialogEntry2.setError(mGTMController.getString("err_newPin"));
            } else if (!etDialogEntry2.getText().toString().equals(etDialogEntry3.getText().toString())) {
                tipDialogEntry3.setErrorEnabled(true);
                tipDialogEntry3.setError(mGTMController.getString("err_confirmPinMismatch"));
            }
            else{
                // The dialog is dismissed only on the sending path; on any error above it stays
                // open, with the message under the field at fault.
                dialogChangePin.dismiss();
                DialogUtils.showProgressDialog(mContext);
                ChangePinModel changePinRequestModel = new ChangePinModel();
                try {
                    // Both the current and the new PIN are encrypted, and the confirm value is
                    // never sent. If an encrypt call throws, the exception is logged and the
                    // request goes out with only the setters that ran before it.
                    changePinRequestModel.setPin(Utils.encrypt(mContext, etDialogEntry1.getText().toString()));
                    changePinRequestModel.setNewpin(Utils.encrypt(mContext, etDialogEntry2.getText().toString()));
                } catch (Exception ex) {
                    Log.e(getClass().getSimpleName(), "exception-" + ex);
                }
                // The user name is the stored mobile number, as in the other three requests.
                changePinRequestModel.setUserName(AppPreferences.getMobileNumber(mContext));
                // Outcome returns through onChangePinSuccess or onChangePinError.
                BackgroundExecutor.getInstance().execute(new ChangePinRequestor(mContext, changePinRequestModel));
            }
        }
    }

    /**
     * Posts to the UI thread, since the callback may be invoked from the background executor that
     * ran the request. Code 9000 shows the success dialog, 8004 shows the response's own message,
     * and any other code shows err_someError.
     */
    @Override
    public void onMiniStatementSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            public void run() {
                // This inner runOnUiThread runs its Runnable at once, because the outer Runnable
                // is already on the UI thread.
                MyAccountLorsanoCashActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Clears the progress shown when the request was queued, before any
                        // outcome is displayed.
                        DialogUtils.dismiss();
                        if (response.getResponseCode()==9000) {
                            showSuccessDialog();
                        } else if(response.getResponseCode()== 8004){
                            // The Snackbar text comes from the response message itself rather than
                            // from mGTMController.
                            Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                        else {
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Every error code gets the same generic message, because errorCode is not inspected.
     */
    @Override
    public void onMiniStatementError(final int errorCode) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }




    /**
     * Registers this activity under each of the four listener types it implements. onPause removes
     * the same four, so the two lists must stay in step whenever a listener type is added or
     * removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyLorsanoApplicationClass.getInstance().addUIListener(MiniStatementListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(QueryBalanceListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(ChangePinListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(ChangeSecretPinListener.class, this);
    }

    @Override
    protected void onPause() {
        // Removal mirrors the registrations in onResume one for one.
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(MiniStatementListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(QueryBalanceListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(ChangePinListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(ChangeSecretPinListener.class, this);
    }

    /**
     * Handles a balance result the same way as a mini-statement result: 9000 gives the success
     * dialog, 8004 gives the response message, and anything else gives err_someError.
     */
    @Override
    public void onQueryBalanceSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            public void run() {
                MyAccountLorsanoCashActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.getResponseCode()==9000) {
                            showSuccessDialog();
                        } else if(response.getResponseCode()== 8004){
                            Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                        else {
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears progress and shows the generic error, whatever the code.
     */
    @Override
    public void onQueryBalanceError(final int errorCode) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Uses a single runOnUiThread, unlike the statement and balance handlers, but maps response
     * codes the same way.
     */
    @Override
    public void onChangePinSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                if (response.getResponseCode()==9000) {
                    showSuccessDialog();
                } else if(response.getResponseCode()== 8004){
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                }
                else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The same generic handling as the other error callbacks; errorCode is not read.
     */
    @Override
    public void onChangePinError(final int errorCode) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The same response-code mapping as the other success callbacks: 9000, then 8004, then
     * everything else.
     */
    @Override
    public void onChangeSecretPinSuccess(final SendMoneyResponse response) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                if (response.getResponseCode()==9000) {
                    showSuccessDialog();
                } else if(response.getResponseCode()== 8004){
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                }
                else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Clears progress and shows the generic error for any code.
     */
    @Override
    public void onChangeSecretPinError(final int errorCode) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds a one-button confirmation with fixed success text from mGTMController, shared by all
     * four requests. It shows no data from the response, and OK simply dismisses it.
     */
    private void showSuccessDialog(){
        final Dialog dialog=DialogUtils.showSingleOptionTextDialog(mContext);
        TextView tvDialogHeading=dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText=dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit=dialog.findViewById(R.id.tvDialogSubmit);
        tvDialogHeading.setText(mGTMController.getString("dialog_header_requestSuccess"));
        tvDialogText.setText(mGTMController.getString("dialog_text_requestSuccess"));
        tvDialogSubmit.setText(mGTMController.getString("label_OK"));
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown only after its texts and the OK listener are set.
        dialog.show();
    }

    /**
     * Example: taps at 5000 ms and 5600 ms differ by 600, so the second is dropped. Because
     * mLastClickTime is not updated on a dropped tap, a tap at 6100 ms (1100 after the accepted
     * one) is accepted.
     */
    @Override
    public void onClick(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // Updated only for accepted taps, so the window is measured from the last tap that opened
        // something.
        mLastClickTime = SystemClock.elapsedRealtime();
        // Each card opens its dialog. The titles passed to showEnterPinDialog come from the same
        // mGTMController keys it later compares against, which is what lets the title select the
        // request.
        switch(v.getId()){
            case R.id.cvMiniStatement:
                showEnterPinDialog(mGTMController.getString("label_myAccount_miniStatement"));
                CurrentSelection="miniStatement";
                break;
            case R.id.cvQueryBalance:
                CurrentSelection="query_balance";
                showEnterPinDialog(mGTMController.getString("label_myAccount_queryBalance"));
                break;
            case R.id.cvChangePin:
                CurrentSelection="change_pin";
                showChangePinDialog(mGTMController.getString("label_myAccount_changePin"));
                break;
            case R.id.cvChangeSecret:
                CurrentSelection="change_secret_word";
                showChangeSecretDialog(mGTMController.getString("label_myAccount_changeSecretWord"));
                break;
        }
    }
}
