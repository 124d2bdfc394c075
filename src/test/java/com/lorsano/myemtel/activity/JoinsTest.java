/*
 * Robolectric tests that drive the app's screens against the backend from ServerTestSupport, then
 * read the server back to check each action took effect: the profile email saved from the drawer
 * header, the main balance after an SOS credit, main and wallet balances after a quick top-up, and
 * both linked accounts listed on the home page. setUp builds the application wired to the server
 * and takes the shared GTMController, whose strings the error and dialog assertions compare
 * against. Every HomeActivity opened through openHome is kept in homes so tearDown can pause them
 * all. Tests poll with idleUntil until the UI reaches an expected state before asserting.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.applicationWithServer;
import static com.lorsano.myemtel.ServerTestSupport.findFragment;
import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.mainBalance;
import static com.lorsano.myemtel.ServerTestSupport.nextStarted;
import static com.lorsano.myemtel.ServerTestSupport.openHomeSignedIn;
import static com.lorsano.myemtel.ServerTestSupport.pauseAll;
import static com.lorsano.myemtel.ServerTestSupport.snackbars;
import static com.lorsano.myemtel.ServerTestSupport.walletBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.ServerTestSupport;
import com.lorsano.myemtel.fragment.HomeFragment;
import com.lorsano.myemtel.fragment.RechargeFragment;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.EditProfileResponseModel;
import com.lorsano.myemtel.model.LogoutRequestModel;
import com.lorsano.myemtel.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 6, the joined pieces: the profile screen from the drawer header, SOS from the prepaid
 * balance screen, a quick top-up on the recharge page and the linked accounts on the home page
 * (a banner with no link is in InformationJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    /**
     * Msisdns used to sign in and to query balances; ASHA's number is also what the recharge page
     * must prefill.
     */
    private static final int ASHA = 57000001;
    private static final int PRIYA = 57000003;

    /**
     * Controllers of every home opened by openHome in the current test, paused together in
     * tearDown.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();
    private Application app;
    private GTMController gtm;

    @Before
    public void setUp() {
        app = applicationWithServer();
        gtm = GTMController.getInstance();
    }

    @After
    public void tearDown() {
        pauseAll(homes);
    }

    @Test
    public void profileFromTheDrawerHeaderLoadsAndSaves() {
        HomeActivity home = openHome(ASHA);
        // The header tap must start EditProfileActivity; the intent returned by nextStarted is
        // reused below to build two profile screens.
        home.findViewById(R.id.llDrawerHeader).performClick();
        Intent intent = nextStarted(home);
        assertEquals(EditProfileActivity.class.getName(), intent.getComponent().getClassName());
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        TextView lastName = profile.findViewById(R.id.etEditProfileLastName);
        TextView email = profile.findViewById(R.id.etEditProfileEmail);
        // Waits until the last name on screen equals the one the server returns, that is, the
        // profile has been loaded into the form.
        idleUntil(() -> lastName.getText().toString().equals(storedProfile().getLastName()));

        // An address with nothing after '@' is refused on save, with err_email shown on the
        // email's TextInputLayout.
        email.setText("asha.ramdin@");
        profile.findViewById(R.id.tvSave).performClick();
        TextInputLayout tipEmail = profile.findViewById(R.id.tipEditProfileEmail);
        assertEquals(gtm.getString("err_email"), String.valueOf(tipEmail.getError()));

        String newEmail = "asha" + (System.currentTimeMillis() % 100000) + "@example.mu";
        email.setText(newEmail);
        profile.findViewById(R.id.tvSave).performClick();
        // dialogText returns "" while no dialog is showing, so the wait ends only once the
        // profile-updated dialog is up.
        idleUntil(() -> dialogText(R.id.tvDialogText).equals(gtm.getString("dialog_editProfile_profileUpdatedText")));
        assertEquals(newEmail, storedProfile().getEmail());
        // Saving the email must leave the last name stored on the server unchanged.
        assertEquals("Ramdin", storedProfile().getLastName());

        // With the backend out of reach the profile request fails, and the screen says so.
        ServerTestSupport.stopServer();
        // A second screen is built from the same intent after the server stops, and it must show
        // the err_someError snackbar.
        EditProfileActivity unreached = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        ServerTestSupport.waitForSnackbar(unreached, gtm.getString("err_someError"));
    }

    @Test
    public void sosFromALowBalanceRaisesTheBalance() throws Exception {
        // A fresh server before signing in, so PRIYA's balance has its initial value for this
        // test.
        ServerTestSupport.freshServer();
        ServerTestSupport.signIn(app, PRIYA);
        double before = mainBalance(app, PRIYA);
        PrepaidAccountBalanceActivity balance = Robolectric.buildActivity(PrepaidAccountBalanceActivity.class,
                PrepaidAccountBalanceActivity.createIntent(app)).setup().get();
        TextView requestSos = balance.findViewById(R.id.tvRequestSos);
        // Waits until the request-SOS link is visible before tapping it.
        idleUntil(() -> requestSos.getVisibility() == View.VISIBLE);
        requestSos.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rvSOS) != null);
        Dialog options = ShadowDialog.getLatestDialog();
        // RecyclerView creates no view holders until it is measured and laid out, so the dialog is
        // laid out first to make position 0 exist.
        layout(options.getWindow().getDecorView());
        RecyclerView rvSos = options.findViewById(R.id.rvSOS);
        TextView first = rvSos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvSosOption);
        // The first option reads Rs 10.00, and choosing it must raise the main balance by exactly
        // 10.
        assertEquals("Rs 10.00", first.getText().toString());
        first.performClick();
        idleUntil(() -> snackbarWith(balance, "SOS credit has been added"));
        assertEquals(before + 10, mainBalance(app, PRIYA), 0.001);
    }

    @Test
    public void quickTopUpForTheOwnNumberRecharges() throws Exception {
        HomeActivity home = openHome(ASHA);
        ((TabLayout) home.findViewById(R.id.tlHomeTabs)).getTabAt(HomeActivity.PAGE_RECHARGE).select();
        View recharge = findFragment(home, RechargeFragment.class).getView();
        // The number field on the recharge page starts with the signed-in user's own number.
        assertEquals(String.valueOf(ASHA), ((TextView) recharge.findViewById(R.id.etMobNumber)).getText().toString());
        // The expected amount is the first quick top-up entry in the stored metadata, which this
        // test treats as the amount of tile tvPlan1.
        int amount = AppPreferences.getMetaData(app).getQuickTopUpData().get(0).getQTP_amount();
        double main = mainBalance(app, ASHA);
        // The wallet balance is read with PIN 1234, the same PIN entered in the dialog below.
        double wallet = walletBalance(app, ASHA, "1234");

        // Tiles ignore a tap within a second of the last one (counted from clock zero).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        recharge.findViewById(R.id.tvPlan1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The tap must open a showing confirmation dialog that contains tvQuickRecharge.
        assertTrue("confirmation shown", confirm.isShowing() && confirm.findViewById(R.id.tvQuickRecharge) != null);
        confirm.findViewById(R.id.tvDialogSubmit).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        TextView etPin = pin.findViewById(R.id.etDialogEntry1);
        // A two-digit PIN is refused with label_notVaidPin on the same dialog, which is then
        // reused for the correct PIN.
        etPin.setText("12");
        pin.findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals(gtm.getString("label_notVaidPin"),
                String.valueOf(((TextInputLayout) pin.findViewById(R.id.tipDialogEntry1)).getError()));
        etPin.setText("1234");
        pin.findViewById(R.id.tvDialogSubmit).performClick();

        // After the success snackbar the main balance rises and the wallet falls by the same
        // amount, e.g. 50 moves main from 100 to 150 and the wallet from 500 to 450.
        idleUntil(() -> snackbarWith(home, gtm.getString("label_requestCaptured")));
        assertEquals(main + amount, mainBalance(app, ASHA), 0.001);
        assertEquals(wallet - amount, walletBalance(app, ASHA, "1234"), 0.001);
    }

    @Test
    public void bothLinkedAccountsShowOnHome() throws Exception {
        HomeActivity home = openHome(ASHA);
        View page = findFragment(home, HomeFragment.class).getView();
        TextView header = page.findViewById(R.id.secondary_account_hide_text);
        RecyclerView linked = page.findViewById(R.id.secondary_account_recycler_view);
        // The user opens the list as soon as it offers to, i.e. once the first account has
        // arrived: main-thread tasks run one at a time so the second may still be on its way.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Deadline for the loop; the assertion fails the test once TIMEOUT_MS has passed without
        // the header reading add_expand.
        long end = System.currentTimeMillis() + ServerTestSupport.TIMEOUT_MS;
        while (!header.getText().toString().equals(app.getString(R.string.add_expand))) {
            assertTrue("first linked account shown", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                // While the looper is idle, a short sleep gives background work time to post its
                // result to the main thread.
                Thread.sleep(10);
            } else {
                // Running one task at a time lets the loop stop as soon as the header changes,
                // possibly before the second account's task has run.
                looper.runOneTask();
            }
        }
        page.findViewById(R.id.secondary_account_linear_layout).performClick();
        View list = page.findViewById(R.id.secondary_account_expand_layout);
        ((Animator) list.getTag(R.id.animationsRunningAnimator)).end();
        HomeScreenTest.layout(home);
        // Each poll lays the home out again so newly bound rows become children; the wait passes
        // only when rows for 57000002 and 57000003 are both present.
        idleUntil(() -> {
            HomeScreenTest.layout(home);
            List<String> shown = shownNumbers(linked);
            return shown.contains("57000002") && shown.contains("57000003");
        });
    }

    // ---- helpers ----

    private HomeActivity openHome(int msisdn) {
        // Signs in, opens the home, records its controller for tearDown and returns the activity.
        homes.add(openHomeSignedIn(app, msisdn));
        return homes.get(homes.size() - 1).get();
    }

    /** The numbers in the rows the list has laid out. */
    private static List<String> shownNumbers(RecyclerView list) {
        List<String> numbers = new ArrayList<>();
        // Reads only children already laid out, not every adapter item, so rows that have not been
        // laid out are missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.tvSecondaryAccountNumber)).getText().toString());
        }
        return numbers;
    }

    private static void layout(View root) {
        // Width is exactly 1080 and height at most 2400; layout then uses the height the view
        // measured itself to.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    private static boolean snackbarWith(Activity activity, String part) {
        // Substring match: true on the first snackbar text containing part, false when there are
        // none.
        for (String text : snackbars(activity)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives "" when there is no dialog, it is not showing, or the view is missing or not a
        // TextView, so callers comparing with equals keep waiting.
        View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private EditProfileResponseModel.Data storedProfile() {
        // Each call asks the server afresh through getProfile, using a LogoutRequestModel that
        // carries only the username, and returns the data part of the parsed response.
        LogoutRequestModel request = new LogoutRequestModel();
        request.setUsername(ASHA);
        return ((EditProfileResponseModel) JsonUtil.toModel(WebServices.getProfile(request, app).getResponseMessage(),
                EditProfileResponseModel.class)).getData();
    }
}
