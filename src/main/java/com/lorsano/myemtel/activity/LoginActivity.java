/*
 * Collects a first name, last name and phone number, checks them, and asks for a one-time password
 * in the background before opening the OTP check screen. Views are wired only after mGTMController
 * calls onReady, because every label, hint and error text comes from its getString lookups. A
 * button tap and the Enter key on the phone field both run submit. When the checks pass,
 * generateOtpApiCall shows a progress dialog, keeps the screen on and hands a GenerateOtpRequestor
 * to BackgroundExecutor. The result comes back through the GenerateOtpListener callbacks; this
 * activity is registered for them from onResume until onPause.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.listener.GenerateOtpListener;
import com.lorsano.myemtel.model.GenerateOtp;
import com.lorsano.myemtel.requestor.GenerateOtpRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;
import com.lorsano.myemtel.utils.ValidationUtils;

public class LoginActivity extends BaseActivity implements GenerateOtpListener {
    /**
     * Request code used when CheckOtpActivity is launched; onActivityResult compares against it to
     * recognise that screen's result.
     */
    private static final int OTP_FAILED = 1000;
    private EditText etFirstName, etLastName, etPhoneNumber;
    /**
     * Holds this activity; it is used for colour lookups, preference writes, network checks and
     * the progress dialog.
     */
    private Context mContext;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initViews is deferred to onReady, so the views get no text or listeners until the
        // controller has called back.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    public void onReady() {
        initViews();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    private void initViews() {
        final TextInputLayout tipPhoneNumber = findViewById(R.id.tipPhoneNumber);
        final TextInputLayout tipLastName = findViewById(R.id.tipLastName);
        final TextInputLayout tipFirstName = findViewById(R.id.tipFirstName);
        TextView tvLogin = findViewById(R.id.tvLogin);
        TextView tvWelcomeText = findViewById(R.id.tvWelcomeText);
        etFirstName = findViewById(R.id.etLoginFirstName);
        etLastName = findViewById(R.id.etLoginLastName);
        etPhoneNumber = findViewById(R.id.etLoginPhoneNumber);
        TextView btLogin = findViewById(R.id.btLogin);
        tvLogin.setText(mGTMController.getString("label_login"));
        tvWelcomeText.setText(mGTMController.getString("label_loginScreen_welcome_text_login"));
        btLogin.setText(mGTMController.getString("label_loginScreen_send_otp"));
        tipFirstName.setHint(mGTMController.getString("hint_login_firstName"));
        tipLastName.setHint(mGTMController.getString("hint_login_lastName"));
        tipPhoneNumber.setHint(mGTMController.getString("hint_login_phoneNumber"));
        // Each field gets its own GenericTextWatcher over all three fields and the login button,
        // but with only that field's TextInputLayout.
        etFirstName.addTextChangedListener(new GenericTextWatcher(new EditText[]{etFirstName, etLastName, etPhoneNumber}, new TextView[]{btLogin}, new TextInputLayout[]{tipFirstName}));
        etLastName.addTextChangedListener(new GenericTextWatcher(new EditText[]{etFirstName, etLastName, etPhoneNumber}, new TextView[]{btLogin}, new TextInputLayout[]{tipLastName}));
        etPhoneNumber.addTextChangedListener(new GenericTextWatcher(new EditText[]{etFirstName, etLastName, etPhoneNumber}, new TextView[]{btLogin}, new TextInputLayout[]{tipPhoneNumber}));
        // Each field shows colorPrimary text while focused and black_variant1 once focus leaves;
        // the three listeners differ only in the field they recolour.
        etFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b)
                    etFirstName.setTextColor(ContextCompat.getColor(mContext, R.color.black_variant1));
                else
                    etFirstName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        });
        etLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b)
                    etLastName.setTextColor(ContextCompat.getColor(mContext, R.color.black_variant1));
                else
                    etLastName.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        });
        etPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b)
                    etPhoneNumber.setTextColor(ContextCompat.getColor(mContext, R.color.black_variant1));
                else
                    etPhoneNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        });
        // Only ACTION_DOWN of Enter submits, so one key press does not submit twice on down and
        // up. Returning true consumes that event; every other key goes on to the field.
        etPhoneNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    submit(etFirstName, etLastName, etPhoneNumber, tipFirstName, tipLastName, tipPhoneNumber);
                    return true;
                }
                return false;
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(etFirstName, etLastName, etPhoneNumber, tipFirstName, tipLastName, tipPhoneNumber);
            }
        });
    }

    /**
     * Every touch-down is passed to Utils.removeEditTextFocus before normal dispatch. The event
     * always continues to super, so buttons and fields still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.removeEditTextFocus(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the removal in onPause, so OTP results reach this screen
        // only while it is in the foreground.
        MyLorsanoApplicationClass.getInstance().addUIListener(GenerateOtpListener.class, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(GenerateOtpListener.class, this);
    }

    /**
     * Runs the checks in order and stops at the first failure, so at most one field gets an error
     * per attempt. For example, with valid names and the phone text "1234567" (7 characters), only
     * the phone field shows its error.
     */
    private void submit(EditText etFirstName, EditText etLastName, EditText etPhoneNumber, TextInputLayout tipFirstName, TextInputLayout tipLastName, TextInputLayout tipPhoneNumber) {
        // Focus is dropped and the colours are reset together, so no field keeps the focused
        // colour after a submit.
        etFirstName.clearFocus();
        etLastName.clearFocus();
        etPhoneNumber.clearFocus();
        etFirstName.setTextColor(ContextCompat.getColor(mContext, R.color.black_variant1));
        etLastName.setTextColor(ContextCompat.getColor(mContext, R.color.black_variant1));
        etPhoneNumber.setTextColor(ContextCompat.getColor(mContext, R.color.black_variant1));
        if (!ValidationUtils.validName(etFirstName.getText().toString())) {
            tipFirstName.setErrorEnabled(true);
            tipFirstName.setError(mGTMController.getString("err_firstName"));
        } else if (!ValidationUtils.validName(etLastName.getText().toString())) {
            tipLastName.setErrorEnabled(true);
            tipLastName.setError(mGTMController.getString("err_lastName"));
        } else if (etFirstName.getText().toString().length() < 1) {
            tipFirstName.setErrorEnabled(true);
            tipFirstName.setError(mGTMController.getString("label_loginScreen_login_first_name_error_message"));
        } else if (etLastName.getText().toString().length() < 1) {
            tipLastName.setErrorEnabled(true);
            tipLastName.setError(mGTMController.getString("label_loginScreen_login_last_name_error_message"));
        } else if (etPhoneNumber.getText().toString().length() < 8) {
            tipPhoneNumber.setErrorEnabled(true);
            tipPhoneNumber.setError(mGTMController.getString("label_loginScreen_login_phone_number_error_message"));
        } else {
            // The trimmed number is used only for this comparison; generateOtpApiCall reads the
            // raw field text again.
            String number = Utils.trimPhoneNumber(etPhoneNumber.getText().toString(), mContext);
            // A trimmed result of "00000000" is rejected with the label_lorsanoNumber message and no
            // request is sent.
            if (number.equals("00000000")) {
                tipPhoneNumber.setErrorEnabled(true);
                tipPhoneNumber.setError(mGTMController.getString("label_lorsanoNumber"));
            } else {
                generateOtpApiCall(etFirstName, etLastName, etPhoneNumber);
            }
        }
        // The ClipBoardDisable callbacks are attached after every submit attempt, whichever branch
        // ran. Before the first attempt the fields keep the default selection behaviour.
        etFirstName.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etLastName.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        etPhoneNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());

    }

    /**
     * Dialog, window and view work is posted with runOnUiThread. Response code 9000 is the only
     * one that stores the user and moves on; the other codes only show a message.
     */
    @Override
    public void onGenerateOtpSuccess(final LorsanoResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (response.getResponseCode() == 9000) {
                    try {
                        // The phone text is parsed with Integer.valueOf. For example, "01234567"
                        // is stored as 1234567. Text that is not numeric or too large for an int
                        // throws NumberFormatException: the error is logged, and nothing is saved
                        // or launched.
                        if (etPhoneNumber.getText().toString().length() > 0) {
                            // The listener is removed before CheckOtpActivity starts, so a later
                            // OTP callback does not reach this screen while the new screen is
                            // opening.
                            MyLorsanoApplicationClass.getInstance().removeUIListener(GenerateOtpListener.class, LoginActivity.this);
                            AppPreferences.setMobileNumber(mContext, Integer.valueOf(etPhoneNumber.getText().toString()));
                            AppPreferences.setUserFirstName(mContext, etFirstName.getText().toString());
                            AppPreferences.setUserLastName(mContext, etLastName.getText().toString());

                            startActivityForResult(CheckOtpActivity.createIntent(LoginActivity.this), OTP_FAILED);
                        }
                    } catch (NumberFormatException nfe) {
                        Log.e(getClass().getSimpleName(), "exception-" + nfe);
                    }
                } else if (response.getResponseCode() == 8802) {

                    // Code 8802 shows a fixed message and 8004 shows the server's own message. Any
                    // other code shows the generic error.
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("error_otpNotGenerated"), Snackbar.LENGTH_SHORT).show();
                } else if (response.getResponseCode() == 8004) {
                    Snackbar.make(findViewById(R.id.layoutMain), response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();

                } else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Every failure shows the same generic message, whatever errorCode holds. It also clears the
     * screen-on flag and dismisses the dialog that generateOtpApiCall set up.
     */
    @Override
    public void onGenerateOtpError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                DialogUtils.dismiss();
            }
        });

    }

    /**
     * Without a network, only a snackbar is shown and no request is sent. Otherwise the screen-on
     * flag and the progress dialog stay in place until one of the two callbacks clears them.
     */
    private void generateOtpApiCall(EditText etFirstName, EditText etLastName, EditText etPhoneNumber) {
        if (Utils.isNetWorkAvailable(mContext)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            DialogUtils.showProgressDialog(mContext);
            GenerateOtp mGenerateOtp = new GenerateOtp();
            mGenerateOtp.setFirstName(etFirstName.getText().toString());
            mGenerateOtp.setLastName(etLastName.getText().toString());
            // The username sent is the phone text parsed as an Integer, so, for example,
            // "01234567" is sent as 1234567.
            mGenerateOtp.setUsername(Integer.valueOf(etPhoneNumber.getText().toString()));
            BackgroundExecutor mExecutor = BackgroundExecutor.getInstance();
            GenerateOtpRequestor mOtpRequestor = new GenerateOtpRequestor(mGenerateOtp);
            mExecutor.execute(mOtpRequestor);
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Only RESULT_OK under the OTP_FAILED code shows the generic error; every other request code
     * or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == OTP_FAILED && (resultCode == RESULT_OK))) {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
        }
    }
}
