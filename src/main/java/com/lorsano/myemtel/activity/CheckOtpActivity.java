/*
 * Takes a six-digit one-time password and sends it, with the stored mobile number, as a token
 * request on BackgroundExecutor. The reply is turned into stored tokens, gender, expiry and image
 * before the home screen opens. Views are built only in onReady, after onCreate hands this screen
 * to mGTMController, and every visible string comes from mGTMController.getString. submit
 * validates the code and sends the request; onGetTokenSuccess and onGetTokenError close the
 * progress dialog and keep-screen-on flag that submit opened, and post their UI work to the main
 * thread. Both the back label and a successful login unregister the token listener before leaving.
 */
package com.lorsano.myemtel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.GetTokenListener;
import com.lorsano.myemtel.model.GetToken;
import com.lorsano.myemtel.model.GetTokenModel;
import com.lorsano.myemtel.requestor.GetTokenRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;

import java.util.Date;

/**
 * Screen where the user types the one-time password sent to their mobile number and exchanges it
 * for access and refresh tokens. Token results arrive through GetTokenListener, registered from
 * creation to destruction, so a result that lands while the screen is paused is still handled.
 */
public class CheckOtpActivity extends BaseActivity implements GetTokenListener {

    /**
     * Set to this in onCreate; the lambdas and Runnables below use it wherever a Context is needed
     * instead of naming the enclosing instance.
     */
    private Context mContext;

    /**
     * Carries no extras: the mobile number shown and sent is read from AppPreferences, so it must
     * be stored before this screen is started.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CheckOtpActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MyLorsanoApplicationClass.getInstance().addUIListener(GetTokenListener.class, this);
        // initViews runs from onReady, not here, so no view is bound or labelled until the
        // controller reports ready.
        mGTMController.setOnReadyListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_otp_check;
    }

    @Override
    public void onReady() {
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetTokenListener.class, this);
    }

    private void initViews() {
        TextView tvLogin = findViewById(R.id.tvLogin);
        TextView tvOtpText = findViewById(R.id.tvOtpText);
        TextView tvSubmit =  findViewById(R.id.tvSubmit);
        TextView tvBack = findViewById(R.id.tvBack);
        TextInputLayout tipOneTimePassword = findViewById(R.id.tipOneTimePassword);
        final EditText etLoginOneTimePassword = findViewById(R.id.etLoginOneTimePassword);

        tvLogin.setText(mGTMController.getString("label_login"));
        // The number goes between the two localized fragments only when AppPreferences holds a
        // non-zero value; with 0 the two fragments are joined directly.
        tvOtpText.setText(mGTMController.getString("label_Add_Account_Dialog_Otp") + (AppPreferences.getMobileNumber(this) != 0 ? AppPreferences.getMobileNumber(getApplicationContext()) : "") + mGTMController.getString("label_Add_Account_provided"));
        tvSubmit.setText(mGTMController.getString("label_submit"));
        tipOneTimePassword.setHint(mGTMController.getString("hint_otp_enterOtp"));
        tvBack.setText(mGTMController.getString("label_back"));
        tvBack.setOnClickListener(v -> {
            // Unregistering before leaving stops a token result still in flight from reaching this
            // screen as it closes; onDestroy removes the same listener again.
            MyLorsanoApplicationClass.getInstance().removeUIListener(GetTokenListener.class, CheckOtpActivity.this);
            onBackPressed();
        });

        etLoginOneTimePassword.requestFocus();
        // The text is coloured with colorPrimary while the field has focus and with black_variant1
        // once it loses focus.
        etLoginOneTimePassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                int colorValue = ContextCompat.getColor(mContext, R.color.black_variant1);
                etLoginOneTimePassword.setTextColor(colorValue);
            } else {
                etLoginOneTimePassword.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }
        });

        etLoginOneTimePassword.addTextChangedListener(new GenericTextWatcher(new EditText[]{etLoginOneTimePassword}, new TextView[]{tvSubmit}, new TextInputLayout[]{tipOneTimePassword}));

        // Only the ACTION_DOWN of Enter submits and is consumed. The matching ACTION_UP and all
        // other keys return false, so one press submits once and normal key handling is kept.
        etLoginOneTimePassword.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        submit(etLoginOneTimePassword, tipOneTimePassword);
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });
        etLoginOneTimePassword.setCustomSelectionActionModeCallback(new ClipBoardDisable());

        tvSubmit.setOnClickListener(v -> submit(etLoginOneTimePassword, tipOneTimePassword));
    }

    /**
     * Every touch-down is first passed with its event to Utils.removeEditTextFocus and then
     * dispatched normally, so the return value is always the framework's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.removeEditTextFocus(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clearing focus fires the focus listener, which sets black_variant1; the next line sets the
     * same colour directly.
     */
    private void submit(EditText etLoginOneTimePassword, TextInputLayout tipOneTimePassword) {
        etLoginOneTimePassword.clearFocus();
        etLoginOneTimePassword.setTextColor(ContextCompat.getColor(mContext, R.color.black_variant1));

        // Only a length of exactly 6 passes. For example, "12345" or "1234567" shows the
        // invalid-code error and sends nothing.
        if (etLoginOneTimePassword.getText().length() == 0 || etLoginOneTimePassword.getText().length() != 6) {
            tipOneTimePassword.setErrorEnabled(true);
            tipOneTimePassword.setError(mGTMController.getString("label_valid_otp_error_message"));
        } else {
            tipOneTimePassword.setError(null);
            tipOneTimePassword.setErrorEnabled(false);
            if (Utils.isNetWorkAvailable(mContext)) {
                // The screen stays on from here until onGetTokenSuccess or onGetTokenError clears
                // the flag, together with the progress dialog shown below.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                GetToken getToken = new GetToken();
                getToken.setUsername(AppPreferences.getMobileNumber(mContext));
                // The code is sent as a number parsed by Integer.valueOf, not as text.
                getToken.setPassword(Integer.valueOf(etLoginOneTimePassword.getText().toString()));
                DialogUtils.showProgressDialog(mContext);
                // The result comes back through GetTokenListener, which this screen registered in
                // onCreate.
                BackgroundExecutor.getInstance().execute(new GetTokenRequestor(getToken));
            } else {
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGetTokenSuccess(final GetTokenModel getTokenModel) {
        // The work is posted to the main thread because it touches the window flags, the dialog
        // and the snackbars.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Only 9000 stores the session and opens HomeActivity. 8804 and 8004 show a
                // message and keep the screen open, and any other code shows a generic error and
                // finishes with RESULT_OK.
                if (getTokenModel.getResponseCode() == 9000) {
                    if (getTokenModel.getData() != null) {
                        AppPreferences.setAccessToken(mContext, getTokenModel.getData().getAccessToken());
                        AppPreferences.setRefreshToken(mContext, getTokenModel.getData().getRefreshToken());
                        // Gender is written only when it is non-null and non-empty, so an empty
                        // value leaves any earlier stored gender in place.
                        if (getTokenModel.getData().getUser_profile().getGender() != null && !"".equals(getTokenModel.getData().getUser_profile().getGender())) {
                            AppPreferences.setGender(mContext, getTokenModel.getData().getUser_profile().getGender());
                        }

                        // The expiry is multiplied by 1000 to get milliseconds and added to the
                        // current time; an expiry of 3600 gives now plus 3,600,000 ms.
                        AppPreferences.setExpireTime(mContext, new Date().getTime() + getTokenModel.getData().getExpireTime() * 1000);

                        // Only the part after the first comma of the profile image is stored
                        String[] parts = getTokenModel.getData().getUser_profile().getProfile_image().split(",", 2);
                        // split with limit 2 keeps everything after the first comma in one piece,
                        // so "a,b,c" gives parts[1] = "b,c". A value with no comma gives one part,
                        // and no image is stored.
                        if (parts.length > 1) {
                            if (parts[1] != null)
                                AppPreferences.setImage(mContext, parts[1]);
                        }
                    }
                    // Removed before startActivity so that later token results no longer reach
                    // this screen; the screen itself is not finished here.
                    MyLorsanoApplicationClass.getInstance().removeUIListener(GetTokenListener.class, CheckOtpActivity.this);
                    startActivity(HomeActivity.createIntent(CheckOtpActivity.this));
                } else if (getTokenModel.getResponseCode() == 8804) {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_validOtp"), Snackbar.LENGTH_SHORT).show();
                } else if (getTokenModel.getResponseCode() == 8004) {
                    // For 8004 the server's own message is shown, not a localized string.
                    Snackbar.make(findViewById(R.id.layoutMain), getTokenModel.getResponseMsg(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                    // Any unhandled code closes the screen and reports RESULT_OK to a caller that
                    // started it for a result.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void onGetTokenError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Undoes the dialog and keep-screen-on flag set by submit, just as the success
                // path does.
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Every transport error is shown as an invalid password, whatever error code
                // arrives in error.
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_validOtp"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
