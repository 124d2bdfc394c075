/*
 * Loads the signed-in user's profile and saves changes to the first name, last name and e-mail.
 * onCreate fills the fields from AppPreferences straight away, and onReady waits for GTM before
 * setting the labels, the watchers and Save. Between onResume and onPause the activity is
 * registered for both profile answers; the fetch starts from onResume until one has succeeded.
 * saveProfile validates the fields, remembers the names it sends and runs the update on
 * BackgroundExecutor. Each callback hands its work to runOnUiThread, and a 9000 update answer
 * copies the remembered names into AppPreferences.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.listener.GetProfileListener;
import com.lorsano.myemtel.listener.UpdateProfileListener;
import com.lorsano.myemtel.model.EditProfileRequest;
import com.lorsano.myemtel.model.EditProfileResponseModel;
import com.lorsano.myemtel.model.LogoutRequestModel;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.requestor.GetProfileRequestor;
import com.lorsano.myemtel.requestor.UpdateProfileRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.EMTELTAG;
import com.lorsano.myemtel.utils.GenericTextWatcher;
import com.lorsano.myemtel.utils.Utils;
import com.lorsano.myemtel.utils.ValidationUtils;

/**
 * Profile screen: shows the user's name, number and e-mail from the server, and saves edited
 * names and e-mail back; saved names are also kept in AppPreferences.
 */
public class EditProfileActivity extends BaseActivity implements GetProfileListener, UpdateProfileListener {
    /**
     * The activity itself, set in onCreate; used as the Context for preferences, requests, dialogs
     * and the network check.
     */
    private Context mContext;
    private EditText etFirstName, etLastName, etMobileNumber, etEmail;
    private TextInputLayout tipFirstName, tipLastName, tipMobileNumber, tipEmail;
    private TextView tvSave;
    /**
     * Becomes true only on a 9000 answer that has data, and every onResume fetches again until
     * then; only true or false is ever assigned, so the unboxing in onResume gets no null.
     */
    private Boolean isDataAvailable = false;
    /**
     * The names sent with the last update, stored once the server accepts them.
     */
    private String sentFirstName, sentLastName;

    /**
     * A plain explicit intent with no extras: the screen takes everything it shows from
     * AppPreferences and the server.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, EditProfileActivity.class);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initViews();
        // The labels and listeners need GTM text, so they wait for onReady; the stored values
        // above are shown at once.
        mGTMController.setOnReadyListener(this);
    }

    private void initViews() {
        etFirstName = findViewById(R.id.etEditProfileFirstName);
        etLastName = findViewById(R.id.etEditProfileLastName);
        etMobileNumber = findViewById(R.id.etEditProfileMobileNumber);
        etEmail = findViewById(R.id.etEditProfileEmail);
        tipFirstName = findViewById(R.id.tipEditProfileFirstName);
        tipLastName = findViewById(R.id.tipEditProfileLastName);
        tipMobileNumber = findViewById(R.id.tipEditProfileMobileNumber);
        tipEmail = findViewById(R.id.tipEditProfileEmail);
        tvSave = findViewById(R.id.tvSave);
        // Shown at once from what is stored; the server's profile replaces it when it arrives.
        etFirstName.setText(AppPreferences.getUserFirstName(this));
        // The stored number is printed as a decimal string, e.g. 57123456 becomes "57123456".
        etMobileNumber.setText(String.valueOf(AppPreferences.getMobileNumber(this)));
        // The number is the account itself, so it is shown but not edited.
        etMobileNumber.setEnabled(false);
        tvSave.setEnabled(false);
    }

    @Override
    public void onReady() {
        setUpToolbar(mGTMController.getString(EMTELTAG.TOOLBARTITLE_EDITPROFILE));
        tipFirstName.setHint(mGTMController.getString(EMTELTAG.EDITPROFILE_firstName));
        tipLastName.setHint(mGTMController.getString(EMTELTAG.EDITPROFILE_lastName));
        tipMobileNumber.setHint(mGTMController.getString(EMTELTAG.EDITPROFILE_mobileNumber));
        tipEmail.setHint(mGTMController.getString(EMTELTAG.EDITPROFILE_email));
        tvSave.setText(mGTMController.getString(EMTELTAG.BUTTON_SAVE));
        // Any edit enables Save; each field's error clears once its value is valid.
        etFirstName.addTextChangedListener(new GenericTextWatcher(new EditText[]{etFirstName}, new TextView[]{tvSave}, new TextInputLayout[]{tipFirstName}));
        etLastName.addTextChangedListener(new GenericTextWatcher(new EditText[]{etLastName}, new TextView[]{tvSave}, new TextInputLayout[]{tipLastName}));
        etMobileNumber.addTextChangedListener(new GenericTextWatcher(new EditText[]{etMobileNumber}, new TextView[]{tvSave}, new TextInputLayout[]{tipMobileNumber}));
        etEmail.addTextChangedListener(new GenericTextWatcher(new EditText[]{etEmail}, new TextView[]{tvSave}, new TextInputLayout[]{tipEmail}));
        // saveProfile sends nothing unless every check passes.
        tvSave.setOnClickListener(v -> saveProfile());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens before the fetch below, so this screen is already listening when
        // the answer can arrive.
        MyLorsanoApplicationClass.getInstance().addUIListener(GetProfileListener.class, this);
        MyLorsanoApplicationClass.getInstance().addUIListener(UpdateProfileListener.class, this);
        // Once a load has succeeded, coming back to the screen keeps the user's unsaved edits
        // instead of loading the server's values over them.
        if (!isDataAvailable) {
            callGetProfileApi();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An answer that comes while paused does not reach this screen; isDataAvailable is then
        // still false, so the next onResume fetches again.
        MyLorsanoApplicationClass.getInstance().removeUIListener(GetProfileListener.class, this);
        MyLorsanoApplicationClass.getInstance().removeUIListener(UpdateProfileListener.class, this);
    }

    /**
     * No progress dialog here: the stored values are already on screen.
     */
    private void callGetProfileApi() {
        if (Utils.isNetWorkAvailable(mContext)) {
            // The profile request reuses the logout model and fills only the username, which is
            // the stored mobile number.
            LogoutRequestModel request = new LogoutRequestModel();
            request.setUsername(AppPreferences.getMobileNumber(mContext));
            BackgroundExecutor.getInstance().execute(new GetProfileRequestor(request, mContext));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void saveProfile() {
        // The trimmed values are the ones checked and the ones sent, so leading and trailing
        // spaces do not reach the server.
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        // The first failing check wins; its error goes on that field's layout.
        if (!ValidationUtils.validName(firstName)) {
            showFieldError(tipFirstName, EMTELTAG.ERROR_firstName);
        } else if (!ValidationUtils.validName(lastName)) {
            showFieldError(tipLastName, EMTELTAG.ERROR_lastName);
        } else if (etMobileNumber.getText().length() != 8) {
            showFieldError(tipMobileNumber, EMTELTAG.ERROR_mobileNumber);
        } else if (!email.isEmpty() && !ValidationUtils.validateEMail(email)) {
            // The e-mail is optional; one that is given must be valid.
            showFieldError(tipEmail, EMTELTAG.ERROR_Email);
        } else if (Utils.isNetWorkAvailable(mContext)) {
            EditProfileRequest request = new EditProfileRequest();
            request.setUsername(AppPreferences.getMobileNumber(mContext));
            request.setFirstName(firstName);
            request.setLastName(lastName);
            request.setEmail(email);
            // Kept apart from the fields because the user can keep typing before the answer comes;
            // the names stored later are the ones that were sent.
            sentFirstName = firstName;
            sentLastName = lastName;
            // Both update callbacks dismiss this dialog.
            DialogUtils.showProgressDialog(mContext);
            BackgroundExecutor.getInstance().execute(new UpdateProfileRequestor(request, mContext));
        } else {
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_noConnection"), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the GTM text for key on the layout as its error.
     */
    private void showFieldError(TextInputLayout layout, String key) {
        layout.setErrorEnabled(true);
        layout.setError(mGTMController.getString(key));
    }

    @Override
    public void onGetProfileSuccess(final EditProfileResponseModel editProfileResponseModel) {
        runOnUiThread(() -> {
            // 9000 is the success code. A 9000 answer without data falls to the generic error, and
            // the next resume fetches again.
            if (editProfileResponseModel.getResponseCode() == 9000 && editProfileResponseModel.getData() != null) {
                isDataAvailable = true;
                EditProfileResponseModel.Data data = editProfileResponseModel.getData();
                etFirstName.setText(data.getFirstName());
                etLastName.setText(data.getLastName());
                etEmail.setText(data.getEmail());
                // A username of 0 leaves the number already shown from storage.
                if (data.getUsername() != 0) {
                    etMobileNumber.setText(String.valueOf(data.getUsername()));
                }
                // Filling the fields is not an edit, so Save waits for the user's first change.
                tvSave.setEnabled(false);
            } else if (editProfileResponseModel.getResponseCode() == 8004) {
                Snackbar.make(findViewById(R.id.layoutMain), editProfileResponseModel.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onGetProfileError(int error) {
        // The fetch opened no progress dialog, so there is none to dismiss here.
        runOnUiThread(() -> Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show());
    }

    @Override
    public void onUpdateProfileSuccess(final ResponseModel lorsanoResponse) {
        runOnUiThread(() -> {
            // saveProfile opened the progress dialog before sending, so each branch starts by
            // dismissing it.
            DialogUtils.dismiss();
            if (lorsanoResponse.getResponseCode() == 9000) {
                // HomeActivity's drawer header reads these names again on its next resume.
                AppPreferences.setUserFirstName(mContext, sentFirstName);
                AppPreferences.setUserLastName(mContext, sentLastName);
                // The fields now match what was saved, so Save waits for another edit.
                tvSave.setEnabled(false);
                showProfileUpdatedDialog();
            } else if (lorsanoResponse.getResponseCode() == 8004) {
                Snackbar.make(findViewById(R.id.layoutMain), lorsanoResponse.getResponseMessage(), Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUpdateProfileError(int error) {
        runOnUiThread(() -> {
            DialogUtils.dismiss();
            Snackbar.make(findViewById(R.id.layoutMain), mGTMController.getString("err_someError"), Snackbar.LENGTH_SHORT).show();
        });
    }

    private void showProfileUpdatedDialog() {
        // The dialog only confirms the save; OK closes it and the user stays on this screen.
        final Dialog dialog = DialogUtils.showSingleOptionTextDialog(mContext);
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);
        tvDialogHeading.setText(mGTMController.getString(EMTELTAG.DIALOG_editProfile_profileUpdatedHeader));
        tvDialogText.setText(mGTMController.getString(EMTELTAG.DIALOG_editProfile_profileUpdatedText));
        tvDialogSubmit.setText(mGTMController.getString(EMTELTAG.LABEL_OK));
        tvDialogSubmit.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
