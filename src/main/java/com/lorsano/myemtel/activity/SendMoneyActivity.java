/*
 * Lets the signed-in user send money to another phone number. The screen takes a recipient number,
 * typed or picked from contacts, and an amount, checks them, and asks for a four-digit PIN in a
 * dialog. It then builds a SendMoneyRequest and hands a SendMoneyRequestor to the
 * BackgroundExecutor. The answer comes back through the SendMoneyListener callbacks, which move to
 * the UI thread, close the progress dialog opened before the request, and show a success dialog, a
 * server message or a generic error. View setup waits for mGTMController's onReady, because every
 * label and hint on the screen comes from it.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.SendMoneyListener;
import com.lorsano.myemtel.model.SendMoneyRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;
import com.lorsano.myemtel.requestor.SendMoneyRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;

/**
 * The activity is its own radio, click and send-money listener, so onCheckedChanged and onClick
 * route events by switching on the view id.
 */
public class SendMoneyActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, SendMoneyListener {
private TextInputLayout tipPhoneNumber, tipEnterAmount;
    private Context mContext;
    /**
     * Request code passed to openPhoneBook; onActivityResult acts only on results that carry this
     * code.
     */
    private final static int REQUEST_CODE = 1;
    private RelativeLayout rlUserDtails;
    private EditText etGetPhoneNumber,etSendMoneyEnterAmount;
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds, used by onClick to drop
     * taps that come less than one second apart; it starts at 0 so the first tap passes.
     */
    private long mLastClickTime = 0;

    /**
     * Builds the explicit intent that callers use to open this screen.
     */
    public static Intent createIntent(Context mContext) {
        Intent callingIntent = new Intent(mContext, SendMoneyActivity.class);
        return callingIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mGTMController.setOnReadyListener(this);
        // Registered until onDestroy, so a result that arrives while the screen is paused still
        // closes the progress dialog and is shown.
        MyLorsanoApplicationClass.getInstance().addUIListener(SendMoneyListener.class, this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("toolbarTitle_sendMoneyScreen"));
        initViews();

    }

    /**
     * Init views.
     */
    private void initViews() {
        RadioButton rbRegisteredUser = findViewById(R.id.rbRegisteredUser);
        RadioButton rbUnRegisteredUser = findViewById(R.id.rbUnRegisteredUser);
        TextView tvNext = findViewById(R.id.tvNext);
        TextView tvName = findViewById(R.id.tvName);
        TextView tvNumber = findViewById(R.id.tvNumber);
        ImageView ivPhoneBook = findViewById(R.id.ivPhoneBook);
        rlUserDtails = findViewById(R.id.rlUserDtails);
        tipPhoneNumber = findViewById(R.id.tipPhoneNumber);
        tipEnterAmount = findViewById(R.id.tipEnterAmount);
        etGetPhoneNumber = findViewById(R.id.etSendMoneyGetPhoneNumber);
        etSendMoneyEnterAmount = findViewById(R.id.etSendMoneyEnterAmount);

        // set data
        rbRegisteredUser.setText(mGTMController.getString("radioButton_SendMoney_Screen_Registered_User"));
        rbUnRegisteredUser.setText(mGTMController.getString("radioButton_SendMoney_Screen_Unegistered_User"));
        tvNext.setText(mGTMController.getString("label_next"));
        // The sender's own name and number come from AppPreferences; String.valueOf turns whatever
        // getMobileNumber returns into text for the label.
        tvName.setText(AppPreferences.getUserFirstName(this));
        tvNumber.setText(String.valueOf(AppPreferences.getMobileNumber(this)));

        rbRegisteredUser.setOnCheckedChangeListener(this);
        rbUnRegisteredUser.setOnCheckedChangeListener(this);
        ivPhoneBook.setOnClickListener(this);
        tipPhoneNumber.setHint(mGTMController.getString("hint_sendMoney_enterPhoneNumber"));
        tipEnterAmount.setHint(mGTMController.getString("hint_sendMoney_enterAmount"));


        // Each field gets its own GenericTextWatcher that is handed both fields and the Next
        // button, but only the TextInputLayout of the field it watches.
        etSendMoneyEnterAmount.addTextChangedListener(new GenericTextWatcher(new EditText[]{etSendMoneyEnterAmount,etGetPhoneNumber},
                new TextView[]{tvNext}, new TextInputLayout[]{tipEnterAmount}));
        etGetPhoneNumber.addTextChangedListener(new GenericTextWatcher(new EditText[]{etGetPhoneNumber,etSendMoneyEnterAmount},
                new TextView[]{tvNext}, new TextInputLayout[]{tipPhoneNumber}));

        // Both fields get a ClipBoardDisable callback in place of the default text-selection
        // action mode.
        etSendMoneyEnterAmount.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etGetPhoneNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        tvNext.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sendmoney;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick started with REQUEST_CODE is handled; a cancelled pick or a
        // result for another request leaves the field as it was.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            // The picked contact's URI is queried for just the number and display name, and only
            // the number is read below.
            String[] projection = {CommonDataKinds.Phone.NUMBER, Data.DISPLAY_NAME};
            Cursor c = getContentResolver()
                    .query(contactData, projection, null, null, null);
            if (c != null) {
                // An empty cursor skips the field update, but the cursor is still closed
                // afterwards.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    String number = c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                    // When trimPhoneNumber yields "00000000" the pick is rejected: any earlier
                    // text is cleared and the error appears on the number layout. Otherwise the
                    // trimmed number replaces the field's text.
                    if (Utils.trimPhoneNumber(number, getApplicationContext()).equals("00000000")) {
                        if (etGetPhoneNumber.getText().toString().length() > 0) {
                            etGetPhoneNumber.setText("");
                        }
                        tipPhoneNumber.setErrorEnabled(true);
                        tipPhoneNumber.setError(mGTMController.getString("err_selectValidLorsanoNumber"));
                    } else {
                        etGetPhoneNumber.setText(Utils.trimPhoneNumber(number, getApplicationContext()));
                        // Moves the cursor to the end of the inserted number so further typing
                        // appends to it.
                        etGetPhoneNumber.setSelection(etGetPhoneNumber.getText().length());
                    }
                }
                c.close();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Either radio choice only reveals the details block, expanding rlUserDtails when it is
        // GONE. Unchecking a button does nothing, and neither branch hides the block again.
        switch (buttonView.getId()) {
            case R.id.rbRegisteredUser:
                if (isChecked) {
                    if (rlUserDtails.getVisibility() == View.GONE) {
                        Utils.expand(rlUserDtails);
                    }
                }
                break;
            case R.id.rbUnRegisteredUser:
                if (isChecked) {
                    if (rlUserDtails.getVisibility() == View.GONE) {
                        Utils.expand(rlUserDtails);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Example: a tap at 5000 ms is accepted; a tap at 5600 ms is dropped because 600 < 1000; a
        // tap at 6100 ms passes. Dropped taps do not move mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.ivPhoneBook:
                Utils.openPhoneBook(this, REQUEST_CODE);
                break;

            case R.id.tvNext:
                // Next requires at least 8 characters in the number field. For example, "1234567"
                // (7 characters) shows the phone-number error, while an 8-character entry goes on
                // to the trimPhoneNumber check.
                if (etGetPhoneNumber.getText() != null && etGetPhoneNumber.getText().toString().length() >= 8) {
                    if (Utils.trimPhoneNumber(etGetPhoneNumber.getText().toString(),getApplicationContext()).equals( "00000000")) {
                        tipPhoneNumber.setErrorEnabled(true);
                        tipPhoneNumber.setError(mGTMController.getString("label_lorsanoNumber"));
                    } else if (!tipEnterAmount.isErrorEnabled()){
                        if (Utils.isNetWorkAvailable(mContext)) {
                            showEnterPinDialog(mGTMController.getString("label_enterPin"));
                        } else {
                            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                }else {
                    tipPhoneNumber.setErrorEnabled(true);
                    tipPhoneNumber.setError(mGTMController.getString("label_loginScreen_login_phone_number_error_message"));
                }
                break;
        }
    }

    /**
     * Shows the enter pin dialog.
     *
     * @param text the text
     */
    private void showEnterPinDialog(String text) {
        // The dialog is shown before its views are looked up and filled in.
        final Dialog dialogEnterPin = DialogUtils.enterPinDialog(this);
        dialogEnterPin.show();
        TextView tvDialogSubmit = dialogEnterPin
                .findViewById(R.id.tvDialogSubmit);
        TextView tvDialogCancel = dialogEnterPin
                .findViewById(R.id.tvDialogCancel);
        TextView tvDialogHeading = dialogEnterPin
                .findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogEntry1 = dialogEnterPin
                .findViewById(R.id.tipDialogEntry1);
        final EditText etDialogEntry1 = dialogEnterPin.findViewById(R.id.etDialogEntry1);

        tvDialogCancel.setText(mGTMController.getString("dialog_optionCancel"));
        tvDialogSubmit.setText(mGTMController.getString("label_submit"));
        tipDialogEntry1.setVisibility(View.VISIBLE);
        tipDialogEntry1.setHint(mGTMController.getString("label_enterfourDigitPin"));
        tvDialogHeading.setText(text);

        etDialogEntry1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // The error is cleared only while one is showing and the PIN is empty or exactly 4
                // characters. For example, after an error, typing a third digit keeps it, and the
                // fourth digit clears it.
                if (tipDialogEntry1.isErrorEnabled()) {
                    if (text.toString().length() == 0
                            || text.toString().length() == 4) {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etDialogEntry1.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of Enter is handled and consumed by returning true; every
                // other key returns false so normal typing goes through.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // The condition reduces to length != 4. For example, "123" shows the
                    // invalid-PIN error and leaves the dialog open.
                    if ((etDialogEntry1.getText().length() == 0)
                            || etDialogEntry1.getText().length() != 4) {
                        tipDialogEntry1.setErrorEnabled(true);
                        tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                    } else {
                        tipDialogEntry1.setError(null);
                        tipDialogEntry1.setErrorEnabled(false);
                        // The success message waits for the answer (onSendMoneySuccess), as on Submit.
                        dialogEnterPin.dismiss();
                        // The keyboard is hidden through the view that currently has focus; when
                        // no view has focus this step is skipped.
                        View focusedView = getCurrentFocus();
                        if (focusedView != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                        }
                        callSendMoneyApi(etDialogEntry1.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        // Submit applies the same four-digit check as Enter, but it sends the request before
        // dismissing the dialog.
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((etDialogEntry1.getText().length() == 0)
                        || etDialogEntry1.getText().length() != 4) {
                    tipDialogEntry1.setErrorEnabled(true);
                    tipDialogEntry1.setError(mGTMController.getString("label_notVaidPin"));
                } else {
                    tipDialogEntry1.setError(null);
                    tipDialogEntry1.setErrorEnabled(false);
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    callSendMoneyApi(etDialogEntry1.getText().toString());
                    dialogEnterPin.dismiss();
                }
            }
        });

        // Cancel only closes the dialog; both fields keep their values and no request is made.
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogEnterPin.dismiss();
            }
        });
    }

    /**
     * Checks the network again, since time may have passed after Next. When online it shows the
     * progress dialog that onSendMoneySuccess or onSendMoneyError later closes, fills the request
     * and runs it off the UI thread.
     */
    private void callSendMoneyApi(String pin){
        if (Utils.isNetWorkAvailable(mContext)) {
            DialogUtils.showProgressDialog(this);

            SendMoneyRequest request = new SendMoneyRequest();
            try {
                // The PIN goes into the request only in the form returned by Utils.encrypt.
                request.setPin(Utils.encrypt(mContext, pin));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "exception-" + e);
            }
            // The recipient is the 8-digit number that onClick accepted from trimPhoneNumber.
            request.setMoneyrecievermsisdn(Integer.valueOf(Utils.trimPhoneNumber(etGetPhoneNumber.getText().toString(), getApplicationContext())));
            request.setUserName(AppPreferences.getMobileNumber(this));
            // The amount text is parsed with Integer.valueOf, so it must be a whole number in
            // digits; for example, "250" becomes 250.
            request.setSendmoneyamount(Integer.valueOf(etSendMoneyEnterAmount.getText().toString()));
            // The requestor gets this activity and the filled request and runs on the
            // BackgroundExecutor; the UI reacts only when one of the listener methods below is
            // called.
            BackgroundExecutor.getInstance().execute(new SendMoneyRequestor(this, request));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSendMoneySuccess(final SendMoneyResponse response) {
        // runOnUiThread lets this callback be invoked from any thread, and the progress dialog is
        // closed first in every branch.
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                // Code 9000 clears both fields and shows a success dialog, 8004 briefly shows the
                // server's own message, and any other code shows the generic error.
                if (response.getResponseCode() == 9000){
                    etGetPhoneNumber.setText("");
                    etSendMoneyEnterAmount.setText("");
                    final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);
                    TextView tvDialogHeading = dialog
                            .findViewById(R.id.tvDialogHeading);
                    TextView tvDialogText = dialog
                            .findViewById(R.id.tvDialogText);
                    TextView tvDialogSubmit = dialog
                            .findViewById(R.id.tvDialogSubmit);

                    tvDialogHeading.setText(mGTMController.getString("dialog_header_requestSuccess"));
                    tvDialogText.setText(mGTMController.getString("message_requestSuccessfullyCaptured"));
                    tvDialogSubmit.setText(mGTMController.getString("label_OK"));

                    tvDialogSubmit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // OK closes the dialog and then leaves the screen through
                            // onBackPressed.
                            SendMoneyActivity.this.onBackPressed();
                        }
                    });
                    dialog.show();
                }else if (response.getResponseCode() == 8004){
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onSendMoneyError(int errorCode) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtils.dismiss();
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the destroyed activity no longer receives
        // send-money results.
        MyLorsanoApplicationClass.getInstance().removeUIListener(SendMoneyListener.class, this);
    }


}
