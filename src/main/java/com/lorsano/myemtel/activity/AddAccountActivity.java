/*
 * Links a second phone number to the signed-in primary account in three server steps. The user
 * types an eight-digit number or picks one from contacts, then chooses an account type in the
 * spinner; Next checks the input and sends a customer-info request. A response code of 9000 leads
 * to the add-account request, and another 9000 opens a dialog that takes a six-digit OTP for the
 * secondary-OTP request. Each request runs on BackgroundExecutor, and its result returns through
 * the three listener interfaces, which are registered with the application registry from onCreate
 * to onDestroy. A progress dialog and the keep-screen-on window flag are set while requests run,
 * and each outcome handler clears both.
 */
package com.lorsano.myemtel.activity;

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
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.adapter.SimpleSpinnerAdapter;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.AddAccountListener;
import com.lorsano.myemtel.listener.AddAccountSecondaryOtpListener;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.model.AddAccountOtpRequest;
import com.lorsano.myemtel.model.AddAccountResponseModel;
import com.lorsano.myemtel.model.AddAcoountOtpResponse;
import com.lorsano.myemtel.model.AddAcoountRequestModel;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.requestor.AddAccountRequestor;
import com.lorsano.myemtel.requestor.AddAcoountsecondaryOtpRequestor;
import com.lorsano.myemtel.requestor.CustomerInfoRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.ClipBoardDisable;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.ArrayList;

public class AddAccountActivity extends BaseActivity implements GetCustomerInfoListner,
        AddAccountListener, AddAccountSecondaryOtpListener, View.OnClickListener {

    /**
     * Passed to Utils.openPhoneBook and matched in onActivityResult to recognise the
     * contact-picker result.
     */
    private static final int REQUEST_CODE = 1;
    private EditText etAddAccountGetPhoneNumber;
    private TextInputLayout tipPhoneNumber;
    private LinearLayout layoutMain;
    private Context mContext;
    /**
     * Position 0 is the title entry from getDropDownData, so a value of 0 means no account type is
     * chosen yet.
     */
    private int spinnerSelection = 0;
    /**
     * elapsedRealtime of the last click accepted by onClick, used for the one-second debounce.
     */
    private long mLastClickTime = 0;
    /**
     * Kept as a field because verifySecondaryAccountOtpApi reads it after the OTP dialog is
     * dismissed. It is replaced each time showOtpDialog runs.
     */
    private EditText etDialogOneTimePassword;

    /**
     * Method to create intent to start this activity
     *
     * @return intent to start activity
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AddAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initViews();
        // onReady fills the toolbar title, the button text and the field hint, using strings from
        // mGTMController.
        mGTMController.setOnReadyListener(this);
        // Listeners stay registered until onDestroy, so a result that arrives while the screen is
        // paused still dismisses its progress dialog and clears the keep-screen-on flag.
        MyLorsanoApplicationClass.getInstance().addUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(AddAccountListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(AddAccountSecondaryOtpListener.class, this);
    }

    private void initViews() {
        etAddAccountGetPhoneNumber = findViewById(R.id.etAddAccountGetPhoneNumber);
        Spinner spinner_select_account_type = findViewById(R.id.spinnerSelectAccountType);
        tipPhoneNumber = findViewById(R.id.tipPhoneNumber);
        layoutMain = findViewById(R.id.layoutMain);
        etAddAccountGetPhoneNumber.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        spinner_select_account_type.setSelection(0);
        SimpleSpinnerAdapter adapter = new SimpleSpinnerAdapter(AddAccountActivity.this, android.R.layout.simple_spinner_item, getDropDownData());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_select_account_type.setAdapter(adapter);

        spinner_select_account_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Next is enabled only when the field is non-empty, a real type is chosen and
                // Utils.trimPhoneNumber does not return the eight-zero string. For example, with
                // "12345678" typed, choosing position 1 enables it and choosing position 0
                // disables it.
                spinnerSelection = position;
                if (etAddAccountGetPhoneNumber.getText().length() != 0 &&  spinnerSelection != 0  && !Utils.trimPhoneNumber(etAddAccountGetPhoneNumber.getText().toString(), mContext).equals("00000000")) {
                    findViewById(R.id.tvNext).setEnabled(true);
                } else {
                    findViewById(R.id.tvNext).setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        etAddAccountGetPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The error is cleared only once the text is empty or exactly 8 characters long.
                // At 7 characters it stays visible.
                if (tipPhoneNumber.isErrorEnabled()) {
                    if (s.toString().length() == 0 || s.toString().length() == 8) {
                        tipPhoneNumber.setError(null);
                        tipPhoneNumber.setErrorEnabled(false);
                    }
                }

                // This check skips the trimPhoneNumber test that the spinner listener applies, so
                // Next can become enabled here; onClick runs the full check again.
                if (s.length() == 0 || spinnerSelection == 0) {
                    findViewById(R.id.tvNext).setEnabled(false);
                } else {
                    findViewById(R.id.tvNext).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the right-hand drawable opens the phone book
        etAddAccountGetPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. A touch counts as
                // hitting it when its raw X lies within the drawable's width of the field's right
                // edge.
                final int Drawable_right = 2;

                if (event.getRawX() >= (etAddAccountGetPhoneNumber.getRight() - etAddAccountGetPhoneNumber.getCompoundDrawables()[Drawable_right].getBounds().width())) {
                    // Only ACTION_UP opens the phone book and consumes the event. Other actions
                    // return false, so the EditText still handles the press.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Utils.openPhoneBook(mContext, REQUEST_CODE);
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
        findViewById(R.id.tvNext).setOnClickListener(this);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString("label_addAccount"));
        ((TextView) findViewById(R.id.tvNext)).setText(getString(R.string.proceed));
        tipPhoneNumber.setHint(mGTMController.getString("label_enterLorsanoNumber"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads only the first row of the picked contact's number column.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            String[] columns = {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor cursor = getContentResolver().query(contactData, columns, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // A number that trims to the eight-zero string is rejected: the field is emptied
                // and an error is shown instead.
                if (!Utils.trimPhoneNumber(number, getApplicationContext()).equals("00000000")) {
                    etAddAccountGetPhoneNumber.setText(Utils.trimPhoneNumber(number, getApplicationContext()));
                    etAddAccountGetPhoneNumber.setSelection(etAddAccountGetPhoneNumber.getText().length());
                } else {
                    if (etAddAccountGetPhoneNumber.getText().toString().length() > 0) {
                        etAddAccountGetPhoneNumber.setText("");
                    }
                    tipPhoneNumber.setErrorEnabled(true);
                    tipPhoneNumber.setError(mGTMController.getString("err_selectValidLorsanoNumber"));
                }
            }
            // The cursor is closed whether or not it held any rows.
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * The list order is what the spinner positions mean: 0 is the title placeholder, 1 is postpaid
     * and 2 is prepaid.
     */
    private ArrayList<String> getDropDownData() {
        ArrayList<String> dropDownList = new ArrayList<>();
        dropDownList.add(mGTMController.getString("label_addAccount_dropDownTitle"));
        dropDownList.add(mGTMController.getString("label_postpaid"));
        dropDownList.add(mGTMController.getString("label_prepaid"));
        return dropDownList;
    }

    /**
     * Opened only after the add-account response returns code 9000. Submitting dismisses the
     * dialog before verifySecondaryAccountOtpApi runs.
     */
    private void showOtpDialog() {

        final Dialog otpDialog = DialogUtils.enterOtpPassword(mContext);
        otpDialog.show();

        final TextView tvDialogSubmit = otpDialog.findViewById(R.id.tvDialogSubmit);
        TextView tvDialogText = otpDialog.findViewById(R.id.tvDialogText);
        TextView tvDialogHeading = otpDialog.findViewById(R.id.tvDialogHeading);
        final TextInputLayout tipDialogOneTimePassword = otpDialog.findViewById(R.id.tipDialogOneTimePassword);
        etDialogOneTimePassword = otpDialog.findViewById(R.id.etDialogOneTimePassword);
        etDialogOneTimePassword.setCustomSelectionActionModeCallback(new ClipBoardDisable());
        tvDialogHeading.setText(mGTMController.getString("label_Add_Account_Screen_dialog_heading"));
        // The message is built as prefix, then the entered number, then suffix.
        tvDialogText.setText(mGTMController.getString("label_Add_Account_Dialog_Otp") + etAddAccountGetPhoneNumber.getText().toString() + mGTMController.getString("label_Add_Account_provided"));
        tvDialogSubmit.setText(mGTMController.getString("label_submit"));
        tipDialogOneTimePassword.setHint(mGTMController.getString("hint_otp_enterOtp"));

        etDialogOneTimePassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled at exactly six characters, and its text colour switches
                // between white and black_variant1 to match.
                if (s.length() == 6) {
                    tvDialogSubmit.setEnabled(true);
                    tvDialogSubmit.setTextColor(ContextCompat.getColor(mContext,R.color.white));
                } else {
                    tvDialogSubmit.setEnabled(false);
                    tvDialogSubmit.setTextColor(ContextCompat.getColor(mContext,R.color.black_variant1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etDialogOneTimePassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Enter key on ACTION_DOWN runs the same check as the submit button. It
                // returns true in both outcomes, so the key never reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (etDialogOneTimePassword.getText().length() == 6) {
                        tipDialogOneTimePassword.setError(null);
                        tipDialogOneTimePassword.setErrorEnabled(false);
                        otpDialog.dismiss();
                        verifySecondaryAccountOtpApi();
                    } else {
                        tipDialogOneTimePassword.setErrorEnabled(true);
                        tipDialogOneTimePassword.setError(mGTMController.getString("label_valid_otp_error_message"));
                    }
                    return true;
                }
                return false;
            }
        });
        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etDialogOneTimePassword.getText().length() == 6) {
                    tipDialogOneTimePassword.setError(null);
                    tipDialogOneTimePassword.setErrorEnabled(false);
                    otpDialog.dismiss();
                    verifySecondaryAccountOtpApi();

                } else {
                    tipDialogOneTimePassword.setErrorEnabled(true);
                    tipDialogOneTimePassword.setError(mGTMController.getString("label_valid_otp_error_message"));
                }
            }
        });
    }

    /**
     * Shows progress and keeps the screen on before sending. onAddAccountSecondaryOtpSuccess or
     * onAddAccountSecondaryOtpError clears both.
     */
    private void verifySecondaryAccountOtpApi() {

        if (Utils.isNetWorkAvailable(mContext)) {
            DialogUtils.showProgressDialog(mContext);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AddAccountOtpRequest mAddAccountOtpRequest = new AddAccountOtpRequest();
            mAddAccountOtpRequest.setOtp(Integer.parseInt(etDialogOneTimePassword.getText().toString()));
            mAddAccountOtpRequest.setSecondary_msisdn(Integer.parseInt(etAddAccountGetPhoneNumber.getText().toString()));
            // The primary number comes from AppPreferences, while the secondary number and the OTP
            // are parsed from the two fields.
            mAddAccountOtpRequest.setPrimary_msisdn(AppPreferences.getMobileNumber(mContext));
            BackgroundExecutor.getInstance().execute(new AddAcoountsecondaryOtpRequestor(mContext, mAddAccountOtpRequest));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Called only from the customer-info 9000 path, while that request's progress dialog is still
     * showing, so it opens none of its own. The no-network branch dismisses that dialog.
     */
    private void addAccountApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            AddAcoountRequestModel mAddAccountRequest = new AddAcoountRequestModel();
            mAddAccountRequest.setPrimary_msisdn(AppPreferences.getMobileNumber(mContext));
            try {
                mAddAccountRequest.setSecondary_msisdn(Integer.parseInt(etAddAccountGetPhoneNumber.getText().toString()));
            } catch (NumberFormatException e) {
                Log.e("AddAccountActivity", "Error on parse phone number");
            }
            BackgroundExecutor.getInstance().execute(new AddAccountRequestor(mAddAccountRequest, mContext));
        } else {
            DialogUtils.dismiss();
            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Sets the phone number as the user name on GetCustomer and queues the request before showing
     * the progress dialog. Without a network it only shows a snackbar.
     */
    private void callCustomerInfoApi() {

        if (Utils.isNetWorkAvailable(mContext)) {
            GetCustomer getCustomer = new GetCustomer();
            getCustomer.setUserName(Integer.parseInt(etAddAccountGetPhoneNumber.getText().toString()));
            BackgroundExecutor.getInstance().execute(new CustomerInfoRequestor(getCustomer, mContext));
            DialogUtils.showProgressDialog(mContext);
        } else {
            Snackbar.make(layoutMain, mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_account;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each ACTION_DOWN is passed to Utils.removeEditTextFocus before normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.removeEditTextFocus(AddAccountActivity.this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners under the same three classes used in onCreate. A mismatch would
        // leave this activity in the registry's lists.
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetCustomerInfoListner.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(AddAccountListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(AddAccountSecondaryOtpListener.class, this);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED. Only the OK button in showAccountAddedDialog sets
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows the server's message, and OK dismisses the dialog, sets RESULT_OK and closes the
     * screen.
     */
    private void showAccountAddedDialog(String text) {

        final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);

        tvDialogHeading.setText(mGTMController.getString("Dialog_AddAccountActivity_AccountAdded"));
        tvDialogText.setText(text);
        tvDialogSubmit.setText(mGTMController.getString("label_OK"));


        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Clicks within 1000 ms of the last accepted one are dropped, and only accepted clicks
        // move the timestamp. A second tap 300 ms later does nothing, while one 1200 ms later goes
        // through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.tvNext:
                // The checks run in order: fewer than 8 characters, then the same number as the
                // stored primary (with primary 12345678, entering "12345678" fails here), then the
                // eight-zero trim result, then no type chosen. Only input that passes all four
                // sends a request.
                if (etAddAccountGetPhoneNumber.getText() == null || etAddAccountGetPhoneNumber.getText().toString().length() < 8) {
                    tipPhoneNumber.setErrorEnabled(true);
                    tipPhoneNumber.setError(mGTMController.getString("label_loginScreen_login_phone_number_error_message"));
                    break;
                }

                if (etAddAccountGetPhoneNumber.getText() != null && etAddAccountGetPhoneNumber.getText().toString().equals(Integer.toString(AppPreferences.getMobileNumber(mContext)))) {
                    tipPhoneNumber.setErrorEnabled(true);
                    tipPhoneNumber.setError(mGTMController.getString("err_addAccount_primaryEntered"));
                } else {

                    if (Utils.trimPhoneNumber(etAddAccountGetPhoneNumber.getText().toString(), mContext).equals("00000000")) {
                        tipPhoneNumber.setErrorEnabled(true);
                        tipPhoneNumber.setError(mGTMController.getString("label_lorsanoNumber"));

                    }else if (spinnerSelection == 0) {
                        Snackbar.make(layoutMain,mGTMController.getString("label_Add_Account_Screen_dialog_select_account_type"),Snackbar.LENGTH_LONG).show();
                    }else {
                        // The flag is set here, before the customer-info request is sent.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        callCustomerInfoApi();
                    }
                }
        }
    }

    @Override
    public void onGetCustomerInfoSuccess(final CustomerInfoModel customerInfoModel) {

        // Each callback posts its UI work with runOnUiThread, because the requests run on
        // BackgroundExecutor.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 9000 goes straight on to addAccountApi without dismissing the progress
                // dialog or clearing the flag, so both requests share one dialog. Code 8004 shows
                // the server's own message, and any other code shows a generic error.
                if (customerInfoModel.getResponseCode() == 9000) {
                    addAccountApi();
                } else if (customerInfoModel.getResponseCode() == 8004) {
                    DialogUtils.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Snackbar.make(layoutMain, customerInfoModel.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    DialogUtils.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onGetCustomerInfoError(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAddAccountSuccess(final AddAccountResponseModel response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog and clears the flag before branching. Then 8806 shows the
                // already-exists message, 9000 opens the OTP dialog and 8004 shows the server's
                // text.
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (response.getResponseCode() == 8806) {
                    Snackbar.make(layoutMain, mGTMController.getString("err_addAccount_alreadyExisits"), Snackbar.LENGTH_SHORT).show();
                } else if (response.getResponseCode() == 9000) {
                    showOtpDialog();
                } else if (response.getResponseCode() == 8004) {
                    Snackbar.make(layoutMain, response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onAddAccountError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAddAccountSecondaryOtpSuccess(final AddAcoountOtpResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Code 9000 opens the account-added dialog with the server's message, which is the
                // only path that finishes with RESULT_OK.
                if (response.getResponseCode() == 9000) {
                    showAccountAddedDialog(response.getResponseMessage());
                } else if (response.getResponseCode() == 8004) {
                    Snackbar.make(layoutMain, response.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onAddAccountSecondaryOtpError(int error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Snackbar.make(layoutMain, mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
