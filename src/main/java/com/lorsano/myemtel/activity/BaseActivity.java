/*
 * Common base for the app's screens. onCreate inflates the layout each subclass names in
 * getLayoutResource, registers for authentication-failure callbacks until onDestroy and takes the
 * shared remote-string controller that subclasses use after super.onCreate. Every onResume
 * compares a remotely supplied version code with the build's own and shows either a blocking
 * upgrade dialog or, at most once per snooze window, an optional one whose decline stores the next
 * reminder time in preferences. setUpToolbar replaces the default title with a custom title view
 * and back button.
 */
package com.lorsano.myemtel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsano.myemtel.BuildConfig;
import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.AuthenticationFailListener;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.DialogUtils;
import com.lorsano.myemtel.utils.Utils;

import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity implements AuthenticationFailListener, GTMController.OnReadyListener {

    public GTMController mGTMController;
    /**
     * A remote forceUpgrade value equal to this, ignoring case, makes the upgrade dialog
     * mandatory.
     */
    private final String MENDATORY = "M";
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass code after super.onCreate, so subclasses can call findViewById
        // straight away.
        setContentView(getLayoutResource());
        MyLorsanoApplicationClass.getInstance().addUIListener(AuthenticationFailListener.class, this);
        mGTMController = GTMController.getInstance();
    }

    /**
     * The default activity title is blanked and the home/up icon disabled so that only the
     * layout's own title text and back image show. The title is set only when a toolbar exists in
     * the layout, but the back click handler is attached regardless.
     */
    public void setUpToolbar(String titileName) {
        toolbar = findViewById(R.id.toolbar);
        TextView tvTbTitle = findViewById(R.id.tvTbTitle);
        ImageView ivBack = findViewById(R.id.ivBack);
        if (toolbar != null) {
            setTitle("");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
            tvTbTitle.setText(titileName);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a pending upgrade prompt reappears each time the screen returns
        // to the foreground.
        versionCheck();
    }

    private void versionCheck() {
        try {
            String status = mGTMController.getString("forceUpgrade");
            // A non-numeric remote version lands in the catch block and no dialog is shown. For
            // example, a remote value of 25 against a build of 24 prompts, while 24 or lower does
            // nothing.
            if (Integer.parseInt(mGTMController.getString("appVersionCode")) > BuildConfig.VERSION_CODE) {
                if (status.equalsIgnoreCase(MENDATORY)) {
                    showUpgradeDialog();
                } else {
                    // The stored time is the earliest moment the optional prompt may reappear;
                    // declining at time T stores T plus the snooze, so resumes before then skip
                    // it.
                    if (AppPreferences.getUpgradeTime(this) < new Date().getTime())
                        showUpgradeOptionalDialog();
                }
            }
        } catch (NumberFormatException ex) {
            Log.e(BaseActivity.class.getName(), "Error on parse version name from Google TAG manager" + ex.getMessage());
        }
    }

    private void showUpgradeDialog() {

        final Dialog dialog = DialogUtils.showSingleOptionTextDialog(this);
        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvDialogText = dialog.findViewById(R.id.tvDialogText);
        TextView tvDialogSubmit = dialog.findViewById(R.id.tvDialogSubmit);

        tvDialogHeading.setText(mGTMController.getString("appUpgradeTitle"));
        tvDialogText.setText(mGTMController.getString("appUpgradeDesc"));
        tvDialogSubmit.setText(mGTMController.getString("label_OK"));

        // The only button opens the store listing, so the mandatory dialog offers no way to
        // continue without upgrading.
        tvDialogSubmit.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.lorsano.myemtel")));
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    private void showUpgradeOptionalDialog() {

        final Dialog dialog = DialogUtils.deleteConfirmationDialog(this);

        if (!dialog.isShowing()) {
            dialog.show();
        }

        TextView tvDialogHeading = dialog.findViewById(R.id.tvDialogHeading);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        TextView tvYes = dialog.findViewById(R.id.tvYes);

        tvDialogHeading.setText(mGTMController.getString("appUpgradeTitle"));
        tvNo.setText(mGTMController.getString("dialog_No"));
        tvYes.setText(mGTMController.getString("dialog_Yes"));
        tvMessage.setText(mGTMController.getString("appUpgradeDesc"));
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tvMessage.getLayoutParams();
        // Applies 44 dp, converted to pixels for this screen's density, to all four sides of the
        // message.
        param.setMargins(Utils.dpToPx(this, 44), Utils.dpToPx(this, 44), Utils.dpToPx(this, 44), Utils.dpToPx(this, 44));
        tvMessage.setLayoutParams(param);

        // Declining postpones the next reminder by 8 hours
        tvNo.setOnClickListener(v -> {
            dialog.dismiss();
            AppPreferences.setUpgradeTimeStamp(this, new Date().getTime() + 28800000);
        });

        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.lorsano.myemtel&hl=en")));
        });

    }

    protected abstract int getLayoutResource();

    /**
     * The runnable argument is ignored; any screen in the foreground closes its progress dialog
     * and sends the user to the login screen.
     */
    @Override
    public void onAuthenticationFailed(Runnable runnable) {
        runOnUiThread(() -> {
            DialogUtils.dismiss();
            Utils.launchHomeActivity(this, LoginActivity.class);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so this screen receives authentication
        // failures for its whole lifetime, not just while resumed.
        MyLorsanoApplicationClass.getInstance().removeUIListener(AuthenticationFailListener.class, this);
    }
}
