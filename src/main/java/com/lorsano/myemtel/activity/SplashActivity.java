/*
 * Starts the app. After Crashlytics is set up and the layout is shown, it waits for GTMController
 * to be ready; then, on a device that is not rooted and is online, it fetches metadata with a
 * SplashRequestor on the BackgroundExecutor. A successful answer saves the metadata with an expiry
 * time, opens HomeActivity or LoginActivity depending on the stored access token, and finishes.
 * Failures show an error and let the next onReady retry. On a rooted device a dialog is shown
 * whose button closes the screen, and no request is started.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.SplashListener;
import com.lorsano.myemtel.model.SplashResponse;
import com.lorsano.myemtel.requestor.SplashRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.RootUtil;
import com.lorsano.myemtel.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.Date;

/**
 * The Class SplashActivity.
 */
public class SplashActivity extends AppCompatActivity implements SplashListener, GTMController.OnReadyListener {

    private Context mContext;
    /**
     * Guards against starting a second splash request while one is in flight; the failure paths
     * and the offline path reset it so a later onReady can retry.
     */
    private Boolean isApiCalling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        mContext = this;
        GTMController.getInstance().setOnReadyListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity is registered as SplashListener only between onResume and onPause.
        MyLorsanoApplicationClass.getInstance().addUIListener(SplashListener.class, this);
        // The rooted check runs on every resume, so coming back to the screen shows the dialog
        // again.
        if(RootUtil.isDeviceRooted(mContext)){
            showRootedDeviceDialog();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLorsanoApplicationClass.getInstance().removeUIListener(SplashListener.class, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    private void showRootedDeviceDialog(){
        Dialog dialog = DialogUtils.showSingleOptionTextDialog(this);

        TextView tvDialogHeading = dialog
                .findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog
                .findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog
                .findViewById(R.id.tvDialogSubmit);

        tvDialogHeading.setText(R.string.root_device_header);
        tvDialogText.setText(R.string.root_device_text);
        tvDialogSubmit.setText(R.string.okay);

        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK only finishes this activity; onReady checks the same rooted condition, so no
                // request was started.
                finish();
            }
        });
        dialog.show();

    }

    @Override
    public void onReady() {
        if(!RootUtil.isDeviceRooted(mContext)) {
            if (!isApiCalling) {
                // The screen is kept on only while the request runs; both result paths and the
                // offline path clear the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                isApiCalling = true;
                callSplashApi();
            }
        }
    }

    private void callSplashApi() {
        // When offline, the keep-screen-on flag and isApiCalling are reset at once, since no
        // result will arrive to reset them.
        if (Utils.isNetWorkAvailable(mContext)) {
            BackgroundExecutor.getInstance().execute(new SplashRequestor());
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isApiCalling = false;
            Snackbar.make(findViewById(R.id.layoutMain), GTMController.getInstance().getString("err_noConnection"), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSplashSuccess(final SplashResponse response) {
        runOnUiThread(() -> {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Only a non-null response with code 9000 counts as success; a null response or any
            // other code resets isApiCalling and shows the generic error.
            if (response != null && response
                    .getResponseCode() == 9000) {
                AppPreferences
                        .saveMetaData(mContext, response.getData());
                // metadata stays valid for 8 hours
                AppPreferences.setMetaDataExpireTime(mContext, new Date().getTime() + 28800000L);
                // The listener is removed before navigating, so no further splash result reaches
                // this finishing activity.
                MyLorsanoApplicationClass.getInstance().removeUIListener(SplashListener.class, SplashActivity.this);
                // A stored token that is neither null nor exactly "Token-" opens HomeActivity; any
                // other value opens LoginActivity.
                if (AppPreferences.getAccessToken(mContext) != null &&
                        !AppPreferences.getAccessToken(mContext).equals("Token-")){
                    startActivity(HomeActivity.createIntent(this));
                }else {
                    startActivity(LoginActivity.createIntent(this));
                }
                // finish removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            } else {
                isApiCalling = false;
                Snackbar.make(findViewById(R.id.layoutMain), R.string.someError, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onSplashError(int errorCode) {
        // The error code is ignored; every failure clears the screen flag, resets isApiCalling and
        // shows the same message.
        runOnUiThread(() -> {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            isApiCalling = false;
            Snackbar.make(findViewById(R.id.layoutMain), R.string.someError, Snackbar.LENGTH_LONG).show();
        });
    }
}
