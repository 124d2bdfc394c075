/*
 * Runs the splash and sign-in screens with Robolectric and checks where each one goes next through
 * the intent it starts. The splash screen is tried with no session, with no network, and with a
 * session stored by ServerTestSupport.signIn. The sign-in path fills the login form, reads the OTP
 * the server recorded for the number, and types it into the OTP screen, first a wrong code and
 * then the right one. The last test pauses and stops the OTP screen before the server's answer is
 * handled, and checks that the move to Home still happens.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.nextStarted;
import static com.lorsano.myemtel.ServerTestSupport.snackbars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.ServerTestSupport;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 5, start and sign-in: the splash screen routes by session, and the sign-in screens take a
 * name and number, then the OTP the server "sent", to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    private static final int ASHA = 57000001;

    private Application app;

    @Before
    public void setUp() {
        // Unlike the other screen tests, no user is signed in here; only the server is prepared.
        app = RuntimeEnvironment.getApplication();
        ServerTestSupport.server();
    }

    @Test
    public void splashWithoutSessionOpensSignIn() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Besides routing, the splash screen must have stored the metadata.
        assertNotNull("metadata stored", AppPreferences.getMetaData(app));
    }

    @Test
    public void splashOfflineSaysSoAndLetsTheScreenSleep() {
        // With no active network info, the device counts as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> snackbars(splash).contains(GTMController.getInstance().getString("err_noConnection")));
        // The keep-screen-on bit must be clear in the window flags once offline.
        assertEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void splashWithSessionOpensHome() {
        // A stored session sends the splash screen to Home instead of to sign-in.
        ServerTestSupport.signIn(app, ASHA);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void signInWithOtpOpensHomeAndAWrongOtpIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etLoginFirstName)).setText("Asha");
        ((TextView) login.findViewById(R.id.etLoginLastName)).setText("Ramdin");
        ((TextView) login.findViewById(R.id.etLoginPhoneNumber)).setText(String.valueOf(ASHA));
        login.findViewById(R.id.btLogin).performClick();
        Intent otpIntent = nextStarted(login);
        assertEquals(CheckOtpActivity.class.getName(), otpIntent.getComponent().getClassName());
        // The OTP is read back from the server's record for this number, as the user would read it
        // from the SMS.
        String otp = ServerTestSupport.lastOtp(ASHA);
        assertNotNull(otp);

        CheckOtpActivity check = Robolectric.buildActivity(CheckOtpActivity.class, otpIntent).setup().get();
        TextView etOtp = check.findViewById(R.id.etLoginOneTimePassword);
        // Picks a six-digit code that surely differs from the real one: if the real OTP is 111111
        // it types 222222, otherwise 111111.
        etOtp.setText(otp.equals("111111") ? "222222" : "111111");
        check.findViewById(R.id.tvSubmit).performClick();
        String invalid = GTMController.getInstance().getString("err_validOtp");
        idleUntil(() -> snackbars(check).contains(invalid));
        // The wrong code opens no screen and stores no access token.
        assertNull(shadowOf(check).getNextStartedActivity());
        assertNull(AppPreferences.getAccessToken(app));

        etOtp.setText(otp);
        check.findViewById(R.id.tvSubmit).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(check).getComponent().getClassName());
        assertNotNull(AppPreferences.getAccessToken(app));
        // The stored mobile number is the one typed into the login form.
        assertEquals(ASHA, AppPreferences.getMobileNumber(app));
    }

    @Test
    public void otpAnswerArrivingWhileAwayStillOpensHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etLoginFirstName)).setText("Asha");
        ((TextView) login.findViewById(R.id.etLoginLastName)).setText("Ramdin");
        ((TextView) login.findViewById(R.id.etLoginPhoneNumber)).setText(String.valueOf(ASHA));
        login.findViewById(R.id.btLogin).performClick();
        ActivityController<CheckOtpActivity> check = Robolectric.buildActivity(CheckOtpActivity.class, nextStarted(login)).setup();
        ((TextView) check.get().findViewById(R.id.etLoginOneTimePassword)).setText(ServerTestSupport.lastOtp(ASHA));
        check.get().findViewById(R.id.tvSubmit).performClick();
        // The user switches away before the answer comes.
        check.pause().stop();
        assertEquals(HomeActivity.class.getName(), nextStarted(check.get()).getComponent().getClassName());
        // The dialog shown while waiting must be closed when the answer arrives, even though the
        // screen was away.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
