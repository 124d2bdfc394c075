/*
 * Drives the Recharge tab of HomeActivity through the views of its RechargeFragment. Each job is
 * checked by the snackbar or dialog text it ends with, and by balances and packs read back from
 * the server. setUp waits until Home's start-up number lookup has settled, selects the Recharge
 * page and keeps its root view, which the click, setText and text helpers search. Tiles are tapped
 * through tapTile, which waits out the double-tap guard and returns the new dialog; answers go in
 * through submitDialogEntry. The plan test follows the intents by hand from Home to
 * BrowsePlanActivity to PaymentOptionActivity, building each screen from the intent the previous
 * one started.
 */
package com.lorsano.myemtel.fragment;

import static com.lorsano.myemtel.ServerTestSupport.accountBalanceData;
import static com.lorsano.myemtel.ServerTestSupport.dialogEntryError;
import static com.lorsano.myemtel.ServerTestSupport.findFragment;
import static com.lorsano.myemtel.ServerTestSupport.gtm;
import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.mainBalance;
import static com.lorsano.myemtel.ServerTestSupport.signInApplication;
import static com.lorsano.myemtel.ServerTestSupport.submitDialogEntry;
import static com.lorsano.myemtel.ServerTestSupport.waitForSnackbar;
import static com.lorsano.myemtel.ServerTestSupport.waitForSnackbarsToGo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.BrowsePlanActivity;
import com.lorsano.myemtel.activity.HomeActivity;
import com.lorsano.myemtel.activity.PaymentOptionActivity;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.model.CustomerInfoModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Recharge page of HomeActivity (RechargeFragment) against the stand-in server: airtime for
 * another number, scratch card, easy transfer, and browsing plans down to a pack bought with the
 * main balance.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

    private static final int ASHA = 57000001;
    private static final int PRIYA = 57000003;

    private Context context;
    private ActivityController<HomeActivity> home;
    /**
     * Root view of the Recharge fragment, set once the tab is selected; every view helper searches
     * it.
     */
    private View page;

    /**
     * Signs in as Asha, opens Home and switches to the Recharge tab once the home page's start-up
     * lookup of the own number has come back and been handled, so it doesn't reach the Recharge
     * page in the middle of a job.
     */
    @Before
    public void setUp() {
        context = signInApplication(ASHA);
        // Counts lookup answers, success and error alike, and keeps the time of the last one.
        final AtomicInteger lookups = new AtomicInteger();
        final AtomicLong lastLookup = new AtomicLong();
        // Registered before Home is built, so the first lookup answer cannot be missed.
        MyLorsanoApplicationClass.getInstance().addUIListener(GetCustomerInfoListner.class, new GetCustomerInfoListner() {
            @Override
            public void onGetCustomerInfoSuccess(CustomerInfoModel customerInfo) {
                lastLookup.set(System.currentTimeMillis());
                lookups.incrementAndGet();
            }

            @Override
            public void onGetCustomerInfoError(String message) {
                lastLookup.set(System.currentTimeMillis());
                lookups.incrementAndGet();
            }
        });
        home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(context)).setup();
        // For example, after one answer at time t the wait ends only once the clock is past t +
        // 500 ms and no dialog is showing; a later answer moves the wait on.
        idleUntil(() -> lookups.get() >= 1 && System.currentTimeMillis() - lastLookup.get() > 500 && !progressShown());
        // Snackbars from the lookup must also be gone before a test starts waiting for its own.
        waitForSnackbarsToGo(home.get());
        TabLayout tabs = home.get().findViewById(R.id.tlHomeTabs);
        tabs.getTabAt(HomeActivity.PAGE_RECHARGE).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's view is found only after the idle above has let the tab switch run.
        page = findFragment(home.get(), RechargeFragment.class).getView();
    }

    @Test
    public void otherAmountRechargesAnotherPrepaidNumber() {
        double before = mainBalance(context, PRIYA);
        click(R.id.rbOther);
        // Other leaves the number field empty before Priya's number is typed in.
        assertEquals("", text(R.id.etMobNumber));
        setText(R.id.etMobNumber, String.valueOf(PRIYA));

        Dialog amountDialog = tapTile(R.id.tvRecharge3);
        // An empty amount is refused with an error on the amount dialog, which stays open.
        submitDialogEntry(amountDialog, "");
        assertEquals(gtm("err_rechargeScreen_validAmount"), dialogEntryError(amountDialog));
        submitDialogEntry(amountDialog, "20");
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        assertTrue(pinDialog != amountDialog && pinDialog.isShowing());
        submitDialogEntry(pinDialog, "1234");

        waitForSnackbar(home.get(), gtm("label_requestCaptured"));
        // The recharge lands on Priya's main balance, 20 above where it started.
        assertEquals(before + 20, mainBalance(context, PRIYA), 0.001);
    }

    @Test
    public void scratchCardAddsItsValueOnceAndIsRefusedTheSecondTime() {
        double before = mainBalance(context, ASHA);
        click(R.id.rbScrachCard);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cvScrachCardLayout).getVisibility());
        click(R.id.rbMynumberSc);
        assertEquals(String.valueOf(ASHA), text(R.id.etMobNumberSc));
        // Twelve digits fill the scratch-card PIN, enough to enable the Next view.
        setText(R.id.etPin, "123456789012");
        assertTrue(page.findViewById(R.id.tvScNext).isEnabled());

        click(R.id.tvScNext);
        // The expected text gives the new balance with two decimals in US format: a start of 50
        // gives "Main balance: Rs 150.00".
        waitForSnackbar(home.get(), "Rs 100.00 has been added to " + ASHA + ". Main balance: Rs "
                + String.format(Locale.US, "%.2f", before + 100) + ".");
        // After success the PIN field is emptied.
        assertEquals("", text(R.id.etPin));
        assertEquals(before + 100, mainBalance(context, ASHA), 0.001);

        // The first snackbar must be gone before the same card PIN is tried again.
        waitForSnackbarsToGo(home.get());
        setText(R.id.etPin, "123456789012");
        click(R.id.tvScNext);
        waitForSnackbar(home.get(), "This scratch card has already been used.");

        // "Other" takes a typed number, or one picked from the phone book.
        click(R.id.rbOtherSc);
        View number = page.findViewById(R.id.etMobNumberSc);
        // With Other chosen, the number field takes typing.
        assertTrue(number.isFocusable());
        Uri contact = Uri.parse("content://com.android.contacts/data/1");
        // The resolver answers a query on this contact URI with a one-row cursor whose every
        // column reads Priya's number.
        shadowOf(home.get().getContentResolver()).setCursor(contact, new BaseCursor() {
            @Override public int getCount() { return 1; }
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return String.valueOf(PRIYA); }
            @Override public void close() { }
        });
        // A touch released at the field's right edge opens the contact picker, which is started
        // for a result as the next line checks.
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, number.getRight(), 0, 0));
        Intent pick = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // Returning the contact URI with RESULT_OK makes the page read the number through the
        // cursor above.
        shadowOf(home.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(String.valueOf(PRIYA), text(R.id.etMobNumberSc));
        // Picking a number moves no money.
        assertEquals(before + 100, mainBalance(context, ASHA), 0.001);
    }

    @Test
    public void easyTransferMovesMainBalanceToTheReceiver() {
        double senderBefore = mainBalance(context, ASHA);
        double receiverBefore = mainBalance(context, PRIYA);
        click(R.id.rbEasyTransfer);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cvEasyTransferLayout).getVisibility());
        // 47000003 is refused with the Lorsano-number error on the field, so no transfer is sent.
        setText(R.id.etMobNumberET, "47000003");
        setText(R.id.etTransferAmount, "15");
        setText(R.id.etPasswordEt, "mango");
        // Number, amount and password must all be filled before Next is enabled.
        assertTrue(page.findViewById(R.id.tvEtNext).isEnabled());
        click(R.id.tvEtNext);
        assertEquals(gtm("label_lorsanoNumber"), String.valueOf(((TextInputLayout) page.findViewById(R.id.tipNumberET)).getError()));

        setText(R.id.etMobNumberET, String.valueOf(PRIYA));
        click(R.id.tvEtNext);
        // A start of 100 would give "Your main balance: Rs 85.00".
        waitForSnackbar(home.get(), "Rs 15.00 transferred to " + PRIYA + ". Your main balance: Rs "
                + String.format(Locale.US, "%.2f", senderBefore - 15) + ".");
        assertEquals(senderBefore - 15, mainBalance(context, ASHA), 0.001);
        assertEquals(receiverBefore + 15, mainBalance(context, PRIYA), 0.001);
    }

    /**
     * Browses for another prepaid number: its lookup is the last one Home sees, so the stored
     * customer type (which the plan row checks) is "Prepaid" whatever order the start-up lookups
     * of the linked numbers, one of them postpaid, came back in.
     */
    @Test
    public void planBrowsedForAnotherNumberIsBoughtWithTheMainBalance() throws Exception {
        double before = mainBalance(context, ASHA);
        // Counts Asha's Talk 60 min packs before buying, so a pack she already holds does not
        // upset the final check.
        int packsBefore = packCount(ASHA, "Talk 60 min");
        click(R.id.rbOther);
        // Seven digits are refused with the Lorsano-number error on the field, and no screen
        // opens.
        setText(R.id.etMobNumber, "5700000");
        click(R.id.cvViewBrowseOffers);
        assertEquals(gtm("label_lorsanoNumber"), String.valueOf(((TextInputLayout) page.findViewById(R.id.tipMobNumber)).getError()));

        setText(R.id.etMobNumber, String.valueOf(PRIYA));
        click(R.id.cvViewBrowseOffers);
        // A one-element array lets the lambda pass out the intent it finds.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        assertEquals(BrowsePlanActivity.class.getName(), started[0].getComponent().getClassName());
        // Home is paused as the new screen comes to the front.
        home.pause();
        ActivityController<BrowsePlanActivity> plans = Robolectric.buildActivity(BrowsePlanActivity.class, started[0]).setup();
        idleUntil(() -> plans.get().findViewById(R.id.tlTabLayout).getVisibility() == View.VISIBLE);
        TabLayout tabs = plans.get().findViewById(R.id.tlTabLayout);
        // The second tab must be Voice, whose first row is the plan under test.
        assertEquals("Voice", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        idleUntil(() -> planRows(plans.get()) != null && planRows(plans.get()).getChildCount() > 0);
        View row = planRows(plans.get()).getChildAt(0);
        assertEquals("Talk 60 min", ((TextView) row.findViewById(R.id.tvPlanText)).getText().toString());
        // Tapping the row starts PaymentOptionActivity at once, so no polling is needed for it.
        row.performClick();

        Intent pay = shadowOf(plans.get()).getNextStartedActivity();
        assertEquals(PaymentOptionActivity.class.getName(), pay.getComponent().getClassName());
        // Closed, the plan pages are no longer held by the shared GTM controller.
        plans.pause().stop().destroy();
        // The private onReadyListener of GTMController is read by reflection to check that no
        // BrowsePlansFragment is left in it after destroy.
        Field readyListener = GTMController.class.getDeclaredField("onReadyListener");
        readyListener.setAccessible(true);
        assertFalse(readyListener.get(GTMController.getInstance()) instanceof BrowsePlansFragment);
        Activity payment = Robolectric.buildActivity(PaymentOptionActivity.class, pay).setup().get();
        payment.findViewById(R.id.tvPayNow).performClick();
        // Pay now opens a confirmation dialog, and its submit sends the purchase.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvDialogSubmit).performClick();
        // Waits for a later, showing dialog whose body is the captured-request text.
        idleUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != confirm && latest.isShowing() && latest.findViewById(R.id.tvDialogText) != null
                    && gtm("label_requestCaptured").equals(((TextView) latest.findViewById(R.id.tvDialogText)).getText().toString());
        });
        // The pack goes on the signed-in number: the main balance that pays for it is its own.
        assertEquals(packsBefore + 1, packCount(ASHA, "Talk 60 min"));
        // The pack costs 40, taken from Asha's main balance.
        assertEquals(before - 40, mainBalance(context, ASHA), 0.001);
    }

    /**
     * The list of the plan page the pager shows now.
     */
    private static RecyclerView planRows(FragmentActivity activity) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so the
        // current page's fragment is found by that tag.
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.pagerBrowsePlan);
        Fragment shown = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pagerBrowsePlan + ":" + pager.getCurrentItem());
        // Returns null until the page and its view exist, which callers poll for.
        return shown == null || shown.getView() == null ? null : (RecyclerView) shown.getView().findViewById(R.id.rvBrowsePlanList);
    }

    /**
     * Taps a tile after the page's 1-second double-tap guard has passed, and returns the dialog it
     * opens.
     */
    private Dialog tapTile(int id) {
        // Idling 1100 ms passes the guard before the tap, and comparing with the dialog that was
        // latest before the tap proves a new one opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog before = ShadowDialog.getLatestDialog();
        click(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog != before && dialog.isShowing());
        return dialog;
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        // Idling runs what the click posted, such as showing a layout, setting an error or opening
        // a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setText(int id, String value) {
        ((TextView) page.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * True while a progress dialog (the full-screen one from DialogUtils) is up.
     */
    private static boolean progressShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Any showing latest dialog counts, so a different dialog left open would also keep setUp
        // waiting.
        return latest != null && latest.isShowing();
    }

    /**
     * How many active packs with this name the server lists for the number.
     */
    private int packCount(int msisdn, String name) throws Exception {
        int count = 0;
        JSONObject balances = accountBalanceData(context, msisdn);
        // Only keys starting with pack_ are packs; each one's product_name is compared with the
        // name, so two matching packs give 2.
        for (Iterator<String> keys = balances.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("pack_")
                    && name.equals(balances.getJSONObject(key).getString("product_name"))) {
                count++;
            }
        }
        return count;
    }
}
