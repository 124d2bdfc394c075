/*
 * Drives the account screens through HomeActivity, ManageAccountActivity and the screens they
 * start, against the local server that ServerTestSupport runs, under Robolectric. Each test signs
 * in through ServerTestSupport.signIn before building its first screen, then clicks views, takes
 * the started intent with followController or follow, and waits with idleUntil for the answer to
 * reach the views. Expected values come straight from the server through WebServices, so they
 * match its current data rather than fixed numbers. The server is shared by every test in the JVM,
 * so the @After method removes the 57000004 link that two tests create, keeping the seed links for
 * others.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.customer;
import static com.lorsano.myemtel.ServerTestSupport.findFragment;
import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.mainBalance;
import static com.lorsano.myemtel.ServerTestSupport.signIn;
import static com.lorsano.myemtel.ServerTestSupport.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.ServerTestSupport;
import com.lorsano.myemtel.fragment.HomeFragment;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.AddAccountOtpRequest;
import com.lorsano.myemtel.model.AddAcoountRequestModel;
import com.lorsano.myemtel.model.DeleteSecondaryAccountRequestModel;
import com.lorsano.myemtel.model.GetSecondaryAccountResponse;
import com.lorsano.myemtel.model.GetSecondaryAccountsRequest;
import com.lorsano.myemtel.utils.Utils;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account jobs as a user runs them from HomeActivity (home card, My accounts page, the
 * drawer's Manage account) against the stand-in server, each with one harmless mistake.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The four seed numbers; ServerTestSupport.signIn gives each its own seed first and last name.
     */
    private static final int ASHA = 57000001;
    private static final int RAVI = 57000002;
    private static final int PRIYA = 57000003;
    private static final int KEVIN = 57000004;
    /** 57000001's linked accounts in the seed; other tests rely on them staying linked. */
    private static final List<String> SEED_LINKED = Arrays.asList(String.valueOf(RAVI), String.valueOf(PRIYA));

    /**
     * Used both as the Context for WebServices and AppPreferences calls and to look up
     * GTMController strings and app resources.
     */
    private Application app;
    private GTMController gtm;

    /**
     * Runs before each test, and Robolectric gives each test its own Application, so app is read
     * afresh here.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        gtm = GTMController.getInstance();
    }

    /**
     * JUnit runs this after a failed test too, so a test that stops after linking 57000004 to
     * 57000001 still leaves the seed state behind; linkedAccounts returns List<Integer>, so the
     * int constant is boxed for contains().
     */
    @After
    public void unlinkKevin() {
        // 57000004 is linked only for the add/delete test; nobody else may find it linked.
        if (linkedAccounts(ASHA).contains(KEVIN)) {
            // Deletes the link directly through WebServices, the same request the My accounts
            // delete uses, without opening a screen.
            DeleteSecondaryAccountRequestModel request = new DeleteSecondaryAccountRequestModel();
            request.setPrimary_msisdn(ASHA);
            request.setSecondary_msisdn(KEVIN);
            WebServices.getDeleteSecondaryAccounts(request, app);
        }
    }

    /**
     * Signed in as a number with no linked accounts: for 57000001 the My accounts page's look-ups
     * of its linked numbers also reach the home card, which then stores the last one's type
     * (Postpaid for 57000002) as the user's own, and My balance may open the postpaid screen.
     */
    @Test
    public void prepaidBalanceWithValidityAndSosWhenLow() throws Exception {
        // Restarts the server so 57000003 has its seeded balance (other tests may have changed
        // it); signing in must come after, since the restart drops all tokens.
        ServerTestSupport.freshServer();
        signIn(app, PRIYA);
        // The session is already stored by signIn, so HomeActivity starts signed in.
        ActivityController<HomeActivity> home = startHome();
        TextView validity = home.get().findViewById(R.id.second_text_view_value);
        // The validity text ends in " Days" once the balance answer arrives; for "400 Days" the
        // replace leaves "400", which must exceed 365.
        idleUntil(() -> validity.getText().toString().endsWith(" Days"));
        assertTrue(Integer.parseInt(validity.getText().toString().replace(" Days", "")) > 365);

        home.get().findViewById(R.id.ll_my_bill).performClick();
        // followController checks that the click started PrepaidAccountBalanceActivity, pauses and
        // stops Home, then builds the new screen from that same intent.
        ActivityController<PrepaidAccountBalanceActivity> balanceScreen = followController(home, PrepaidAccountBalanceActivity.class);
        Activity balance = balanceScreen.get();
        TextView value = balance.findViewById(R.id.tvAccountBalanceValue);
        // The balance value is hidden until the answer arrives, so waiting for VISIBLE waits for
        // the load.
        idleUntil(() -> value.getVisibility() == View.VISIBLE);
        // mainBalance asks the server now and drops every non-digit except the dot from the
        // "Prepaid Main" Amount; 0.001 absorbs float rounding.
        assertEquals(mainBalance(app, PRIYA), Double.parseDouble(value.getText().toString()), 0.001);
        assertEquals(View.VISIBLE, balance.findViewById(R.id.tvRequestSos).getVisibility());
        assertEquals(View.VISIBLE, balance.findViewById(R.id.tvLowBalance).getVisibility());

        // Switched away while a refresh runs, the answer is missed; back again, it is asked anew.
        balance.findViewById(R.id.ivRefresh).performClick();
        // The real-time sleep gives the background request time to answer while the screen is
        // paused; after resume the screen must ask again and its progress dialog must go.
        balanceScreen.pause();
        Thread.sleep(1500);
        balanceScreen.resume();
        idleUntil(() -> !dialogShowingOver(balance));

        // Mistake: refreshing with no connection says so, with no progress left over the screen.
        offline();
        balance.findViewById(R.id.ivRefresh).performClick();
        idleUntil(() -> gtm.getString("err_noConnection").equals(snackbarText(balance)));
        assertFalse(dialogShowingOver(balance));
        assertEquals(View.VISIBLE, value.getVisibility());

        // Amounts with a dotted label are read; one with no digits leaves the last balance.
        PrepaidAccountBalanceActivity screen = (PrepaidAccountBalanceActivity) balance;
        // Calls the success callback directly; the assertion requires "Rs. 1,234.50" to show as
        // "1234.5", so the label, dots before digits and the comma are all dropped.
        screen.onAccountBalanceSuccess("{\"responseCode\":9000,\"data\":{\"Prepaid Main\":{\"Amount\":\"Rs. 1,234.50\"}}}");
        assertEquals("1234.5", value.getText().toString());
        // "Rs -" holds no digits, so the value shown must stay the previous 1234.5.
        screen.onAccountBalanceSuccess("{\"responseCode\":9000,\"data\":{\"Prepaid Main\":{\"Amount\":\"Rs -\"}}}");
        assertEquals("1234.5", value.getText().toString());
    }

    @Test
    public void postpaidBillListsPreviousBillsAndPaysNow() throws Exception {
        // 57000002 is the postpaid seed number, so My bill leads to the postpaid screen.
        signIn(app, RAVI);
        // The billed part of the server's reply, read now, is what the screen's amount, previous
        // bills and Pay Now extras are checked against.
        JSONObject billed = new JSONObject(WebServices.getBillInfo(customer(RAVI), app).getResponseMessage())
                .getJSONObject("data").getJSONObject("BilledInfo");
        ActivityController<HomeActivity> home = startHome();
        TextView action = home.get().findViewById(R.id.action_button);
        // The home card's button turns to the pay-now text once Home has learned the account is
        // postpaid.
        idleUntil(() -> app.getString(R.string.pay_now_text).equals(action.getText().toString()));

        home.get().findViewById(R.id.ll_my_bill).performClick();
        ActivityController<PostPaidMyAccountActivity> billScreen = followController(home, PostPaidMyAccountActivity.class);
        Activity bill = billScreen.get();
        idleUntil(() -> bill.findViewById(R.id.layoutBilled).getVisibility() == View.VISIBLE);
        assertEquals("Amount - Rs " + billed.getString("amount"), text(bill, R.id.tvAmount));
        // The expected period is the seed bill's start and end day joined by a hyphen.
        assertEquals("01-Nov-2026-30-Nov-2026", text(bill, R.id.tvDuration));
        // rowTexts lays the list out tall enough that every previous bill is a child row, so the
        // count can match the server's array.
        List<String> previous = rowTexts(bill.findViewById(R.id.rvLayoutPaid));
        assertEquals(billed.getJSONArray("previous_bill").length(), previous.size());
        // The first row must end with "Paid " and the first previous_bill's paid_date.
        assertTrue(previous.get(0), previous.get(0).endsWith("Paid " + billed.getJSONArray("previous_bill")
                .getJSONObject(0).getString("paid_date")));

        // Switched away while a refresh runs, the answer is missed; back again, it is asked anew.
        bill.findViewById(R.id.ivRefresh).performClick();
        // Here the screen is paused and also stopped, then restarted and resumed, covering the
        // full background cycle rather than a pause alone.
        billScreen.pause().stop();
        Thread.sleep(1500);
        billScreen.restart().resume();
        idleUntil(() -> !dialogShowingOver(bill));

        // Mistake: refreshing with no connection says so, with no progress left over the screen.
        offline();
        bill.findViewById(R.id.ivRefresh).performClick();
        idleUntil(() -> gtm.getString("err_noConnection").equals(snackbarText(bill)));
        assertFalse(dialogShowingOver(bill));

        bill.findViewById(R.id.tvPayNow).performClick();
        // getNextStartedActivity takes the intent off the queue, so later checks see only newer
        // starts.
        Intent pay = shadowOf(bill).getNextStartedActivity();
        assertEquals(BillPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(RAVI, pay.getIntExtra("phoneNumber", 0));
        // The amount extra is the billed amount rounded to an int, so "325.75" would give 326.
        assertEquals(Math.round(Float.parseFloat(billed.getString("amount"))), pay.getIntExtra("amount", 0));

        // Before any billed amount has come (unbilled usage only), Pay Now does nothing.
        PostPaidMyAccountActivity noBill = Robolectric.buildActivity(PostPaidMyAccountActivity.class,
                PostPaidMyAccountActivity.createIntent(app)).setup().get();
        // A reply holding only UnbilledInfo, with no BilledInfo, is fed straight to the callback.
        noBill.onGetBillInfoSuccess("{\"responseCode\":9000,\"data\":{\"UnbilledInfo\":{\"amount\":\"325.75\"}}}");
        noBill.findViewById(R.id.tvPayNow).performClick();
        // Null means the Pay Now click started nothing.
        assertNull(shadowOf(noBill).getNextStartedActivity());
    }

    @Test
    public void currentPacksListsTheSeedPacks() {
        signIn(app, ASHA);
        // Built directly from its intent rather than through Home, since only the packs row is
        // under test.
        ActivityController<ManageAccountActivity> hub = Robolectric.buildActivity(ManageAccountActivity.class,
                ManageAccountActivity.createIntent(app)).setup();
        hub.get().findViewById(R.id.rlDataBalance).performClick();
        Activity packs = follow(hub, CurrentPacksActivity.class);
        RecyclerView list = packs.findViewById(R.id.rvTransactionHistoryList);
        // At least two rows means the seed packs have arrived.
        idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        String rows = String.join("\n", rowTexts(list));
        // Joined into one string so the failure message shows every row.
        assertTrue(rows, rows.contains("Data 2 GB") && rows.contains("Talk 100 min") && rows.contains("31-Dec-2040"));
        assertEquals(View.GONE, packs.findViewById(R.id.noDataLayout).getVisibility());

        // Mistake: opening the list with no connection says so.
        offline();
        // A new screen built while offline loads on setup, so its no-connection Snackbar appears
        // without any click.
        Activity again = Robolectric.buildActivity(CurrentPacksActivity.class, CurrentPacksActivity.createIntent(app)).setup().get();
        idleUntil(() -> gtm.getString("err_noConnection").equals(snackbarText(again)));
        assertFalse(dialogShowingOver(again));
    }

    @Test
    public void transactionHistoryShowsRentByMonthAndOpensHelpChat() {
        signIn(app, ASHA);
        ActivityController<HomeActivity> home = startHome();
        home.get().findViewById(R.id.ll_history).performClick();
        Activity history = follow(home, TransactionHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rvTransactionHistoryList);
        // Four rows or more means the seed history has been loaded.
        idleUntil(() -> list.getAdapter().getItemCount() >= 4);
        // Seed rent rows, found by their times; a month's header shows above its first row only.
        String december = monthAndRow(list, "05-12-2026 08:15:30");
        // monthAndRow pairs the row with the last visible month header above it, so a row that
        // shows no header of its own still gets its month.
        assertTrue(december, december.startsWith("December 2026\n") && december.contains("Plan : Data 1 GB"));
        String november = monthAndRow(list, "03-11-2026 07:30:00");
        assertTrue(november, november.startsWith("November 2026\n") && november.contains("Plan : Data 5 GB"));
        String all = String.join("\n", rowTexts(list));
        // Only rent rows may show; a payment row would carry "Paid with".
        assertFalse("only Rent is listed: " + all, all.contains("Paid with"));

        List<View> rows = rows(list);
        rows.get(rows.size() - 1).findViewById(R.id.tvHelpSupport).performClick();
        // This class's own nextStarted, which returns the started class name without waiting.
        assertEquals(ZopimChatActivity.class.getName(), nextStarted(history));

        // Mistake: opening the history with no connection says so.
        offline();
        // Opened while offline, the history must warn and leave no progress dialog over itself.
        Activity again = Robolectric.buildActivity(TransactionHistoryActivity.class,
                TransactionHistoryActivity.createIntent(app)).setup().get();
        idleUntil(() -> gtm.getString("err_noConnection").equals(snackbarText(again)));
        assertFalse(dialogShowingOver(again));
    }

    @Test
    public void manageAccountRowsOpenTheirScreens() {
        signIn(app, RAVI);
        ActivityController<HomeActivity> home = startHome();
        TextView action = home.get().findViewById(R.id.action_button);
        // Waiting for the pay-now text ensures Home knows the account is postpaid before the
        // drawer and the hub read it.
        idleUntil(() -> app.getString(R.string.pay_now_text).equals(action.getText().toString()));
        RecyclerView drawer = home.get().findViewById(R.id.rvDrawer);
        // The first drawer row must be Manage account; the holder exists because setup has laid
        // Home out.
        View manage = drawer.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(gtm.getString("label_navigationDrawer_manageAccount"), rowText(manage));
        manage.findViewById(R.id.llDrawerRow).performClick();
        Activity hub = follow(home, ManageAccountActivity.class);
        // The int plus String gives "57000002 - Postpaid".
        assertEquals(RAVI + " - Postpaid", ((TextView) hub.findViewById(R.id.tvMobileNum)).getText().toString());

        // Each click queues one intent and nextStarted removes it, so each assertion sees only the
        // screen that row just started.
        hub.findViewById(R.id.rlAccountBalance).performClick();
        assertEquals(PostPaidMyAccountActivity.class.getName(), nextStarted(hub));
        hub.findViewById(R.id.rlDataBalance).performClick();
        assertEquals(CurrentPacksActivity.class.getName(), nextStarted(hub));
        hub.findViewById(R.id.rlRechargeHistory).performClick();
        assertEquals(TransactionHistoryActivity.class.getName(), nextStarted(hub));

        // Mistake: opening the hub with no connection warns, and the rows still work.
        offline();
        // Built while offline; the warning must not stop the rows from starting their screens.
        Activity offlineHub = Robolectric.buildActivity(ManageAccountActivity.class, ManageAccountActivity.createIntent(app)).setup().get();
        idleUntil(() -> gtm.getString("err_noConnection").equals(snackbarText(offlineHub)));
        offlineHub.findViewById(R.id.rlRechargeHistory).performClick();
        assertEquals(TransactionHistoryActivity.class.getName(), nextStarted(offlineHub));
    }

    @Test
    public void linkedAccountIsAddedWithOtpAndDeletedFromMyAccounts() {
        signIn(app, ASHA);
        ActivityController<HomeActivity> home = startHome();
        home.get().<TabLayout>findViewById(R.id.tlHomeTabs).getTabAt(HomeActivity.PAGE_MY_ACCOUNTS).select();
        RecyclerView accounts = home.get().findViewById(R.id.rvMyAccounts);
        // The list is ready once both seed links, 57000002 and 57000003, show.
        idleUntil(() -> accountNumbers(accounts).containsAll(SEED_LINKED));

        // Footer row: add an account.
        allowClick();
        // rows() lays the list out in full, so the footer is the last child.
        List<View> rows = rows(accounts);
        rows.get(rows.size() - 1).findViewById(R.id.tvAddAccount).performClick();
        // Peeking leaves the intent queued for followController, and a copy is kept here to
        // deliver the result back to Home later.
        Intent addIntent = shadowOf(home.get()).peekNextStartedActivityForResult().intent;
        ActivityController<AddAccountActivity> addScreen = followController(home, AddAccountActivity.class);
        Activity add = addScreen.get();
        EditText number = add.findViewById(R.id.etAddAccountGetPhoneNumber);
        Spinner type = add.findViewById(R.id.spinnerSelectAccountType);

        // Already linked: the server's 8806 shows its message.
        number.setText(String.valueOf(RAVI));
        // Type index 1 is chosen as the test needs; only the server's already-linked answer is
        // checked.
        type.setSelection(1);
        // clickNext moves the clock past the tap guard first, so a second Next click is not
        // ignored.
        clickNext(add);
        // The server answers 8806 for a number already linked, and the screen shows the matching
        // GTM text.
        idleUntil(() -> gtm.getString("err_addAccount_alreadyExisits").equals(snackbarText(add)));

        number.setText(String.valueOf(KEVIN));
        type.setSelection(2);
        clickNext(add);
        // Switched away while the look-up runs: its answers still come, and the OTP is asked.
        addScreen.pause();
        // While the screen is paused, the look-up's answers must still arrive and bring up the OTP
        // dialog, found by its OTP field.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etDialogOneTimePassword) != null);
        addScreen.resume();
        // The bitwise AND is zero only when the keep-screen-on flag has been cleared once the
        // look-up ended.
        assertEquals(0, add.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Dialog otp = ShadowDialog.getLatestDialog();
        EditText otpField = otp.findViewById(R.id.etDialogOneTimePassword);

        // Mistake: five digits are refused with the OTP error.
        otpField.setText("12345");
        otp.findViewById(R.id.tvDialogSubmit).performClick();
        // String.valueOf turns a missing error into "null", which fails the comparison instead of
        // throwing.
        assertEquals(gtm.getString("label_valid_otp_error_message"),
                String.valueOf(((TextInputLayout) otp.findViewById(R.id.tipDialogOneTimePassword)).getError()));
        assertTrue(otp.isShowing());

        // The server sends the add-account OTP to the number being linked, 57000004, not to the
        // signed-in one.
        otpField.setText(ServerTestSupport.lastOtp(KEVIN));
        otp.findViewById(R.id.tvDialogSubmit).performClick();
        // Waits for a new dialog, not the OTP one, whose heading is the account-added text.
        idleUntil(() -> ShadowDialog.getLatestDialog() != otp && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHeading) != null
                && gtm.getString("Dialog_AddAccountActivity_AccountAdded").equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHeading)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        // OK on the success dialog must finish the add screen with RESULT_OK.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The finished screen goes away, so it no longer hears My accounts' customer look-ups.
        addScreen.pause().stop().destroy();
        // The server itself now lists 57000004 under 57000001.
        assertTrue(linkedAccounts(ASHA).contains(KEVIN));

        // Back on My accounts: the list reloads with the new account.
        home.restart();
        // Home gets back the result for the intent kept earlier, as when the add screen returns to
        // it.
        shadowOf(home.get()).receiveResult(addIntent, Activity.RESULT_OK, null);
        // The list is emptied for the reload, and the recycler no longer offers its old rows.
        assertNull(accounts.findViewHolderForAdapterPosition(0));
        // The reload answers reach the page only once Home is resumed.
        home.resume();
        idleUntil(() -> accountNumbers(accounts).contains(String.valueOf(KEVIN)));

        // Delete it: the row's cross, then Yes, then OK.
        allowClick();
        // The index from accountNumbers matches rows() only because the footer, the one row
        // without a number, comes last.
        View kevinRow = rows(accounts).get(accountNumbers(accounts).indexOf(String.valueOf(KEVIN)));
        kevinRow.findViewById(R.id.ivCross).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm message must name 57000004, the number whose cross was tapped.
        assertTrue(((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString().contains(String.valueOf(KEVIN)));
        confirm.findViewById(R.id.tvYes).performClick();
        // Waits for the dialog whose heading is the account-deleted text, shown once the server
        // has answered.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHeading) != null
                && gtm.getString("dialog_accountDeleted_header").equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogHeading)).getText().toString()));
        assertFalse(linkedAccounts(ASHA).contains(KEVIN));
        // OK on that dialog empties the list and reloads it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        assertNull(accounts.findViewHolderForAdapterPosition(0));
        idleUntil(() -> accountNumbers(accounts).containsAll(SEED_LINKED));
        assertFalse(accountNumbers(accounts).contains(String.valueOf(KEVIN)));
        // The boxed ints match the server's Integer list; the seed links must survive the delete.
        assertTrue(linkedAccounts(ASHA).containsAll(Arrays.asList(RAVI, PRIYA)));

        // Leaving the page before its answers come takes its progress dialog along.
        TabLayout tabs = home.get().findViewById(R.id.tlHomeTabs);
        // Going away and back starts a fresh load with its progress dialog; leaving again before
        // it answers must dismiss that dialog.
        tabs.getTabAt(HomeActivity.PAGE_HOME).select();
        tabs.getTabAt(HomeActivity.PAGE_MY_ACCOUNTS).select();
        Dialog progress = ShadowDialog.getLatestDialog();
        tabs.getTabAt(HomeActivity.PAGE_HOME).select();
        assertFalse(progress.isShowing());
        // Pausing Home stops the home page's banner timer.
        home.pause();
    }

    /** Home's own add button: once the add screen reports success, Home lists the new account. */
    @Test
    public void accountAddedFromHomesButtonShowsOnHome() {
        signIn(app, ASHA);
        ActivityController<HomeActivity> home = startHome();
        // The linked list lives on the Home page fragment's view, not in the activity's own
        // layout.
        View page = findFragment(home.get(), HomeFragment.class).getView();
        RecyclerView linked = page.findViewById(R.id.secondary_account_recycler_view);
        // Two items are the seed links of 57000001.
        idleUntil(() -> linked.getAdapter() != null && linked.getAdapter().getItemCount() == SEED_LINKED.size());
        // Links 57000004 on the server directly, so only Home's handling of RESULT_OK is under
        // test here; unlinkKevin removes it afterwards.
        link(ASHA, KEVIN);
        page.findViewById(R.id.add_secondary_account_button).performClick();
        // Takes the intent off the queue; no add screen is built, since the result is delivered by
        // hand.
        Intent add = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // Home goes through stop and restart so the result arrives as it would after the add
        // screen closes.
        home.pause().stop().restart();
        shadowOf(home.get()).receiveResult(add, Activity.RESULT_OK, null);
        home.resume();
        // The reload must now list three accounts, the two seed links plus 57000004.
        idleUntil(() -> linked.getAdapter().getItemCount() == SEED_LINKED.size() + 1);
        home.pause();
    }

    // ---- helpers ----

    /** Links the secondary number to the primary on the server, with the OTP it sends. */
    private void link(int primary, int secondary) {
        // The add request makes the server send an OTP to the secondary number, which the OTP
        // request then returns.
        AddAcoountRequestModel request = new AddAcoountRequestModel();
        request.setPrimary_msisdn(primary);
        request.setSecondary_msisdn(secondary);
        WebServices.getAddAccountRequest(request, app);
        AddAccountOtpRequest otp = new AddAccountOtpRequest();
        otp.setPrimary_msisdn(primary);
        otp.setSecondary_msisdn(secondary);
        // If the server sent no OTP, lastOtp gives null and parseInt throws NumberFormatException.
        otp.setOtp(Integer.parseInt(ServerTestSupport.lastOtp(secondary)));
        WebServices.getAddAccountOtp(otp, app);
    }

    private ActivityController<HomeActivity> startHome() {
        // setup() takes HomeActivity through create, start and resume, so its first loads begin at
        // once.
        return Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup();
    }

    /**
     * Opens the screen the current one just started, pausing the current one as the phone does
     * (a paused screen no longer receives results).
     */
    private <T extends Activity> T follow(ActivityController<? extends Activity> from, Class<T> type) {
        return followController(from, type).get();
    }

    private <T extends Activity> ActivityController<T> followController(ActivityController<? extends Activity> from, Class<T> type) {
        // Taking the intent off the queue lets a later call find only newer starts.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Pausing and stopping the old screen matches the phone, where a paused screen no longer
        // receives results.
        from.pause().stop();
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Unlike ServerTestSupport.nextStarted it does not wait, and gives null when nothing was
     * started.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the app sees no connection for the rest of this test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The screens debounce taps by SystemClock; let a second pass first. */
    private static void allowClick() {
        // Two seconds on the Robolectric clock is enough for the screens' tap guard to let the
        // next tap through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private static void clickNext(Activity add) {
        allowClick();
        add.findViewById(R.id.tvNext).performClick();
    }

    private static boolean dialogShowingOver(Activity activity) {
        // Shown dialogs include dismissed ones, so only those still showing and owned by this
        // screen count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context may wrap the activity in one or more ContextWrappers; unwrapping
            // stops at the activity or at the first non-wrapper.
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == activity) {
                return true;
            }
        }
        return false;
    }

    /** The rows a RecyclerView shows, laid out tall enough to hold them all. */
    private static List<View> rows(RecyclerView list) {
        // An unlaid-out list has width 0, so 1080 is used instead.
        int width = list.getWidth() > 0 ? list.getWidth() : 1080;
        // RecyclerView creates views only for rows that fit, so a 20000-pixel exact height makes
        // every row a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(rowText(row));
        }
        return texts;
    }

    /** The visible texts of a row, one per line. */
    private static String rowText(View view) {
        // Hidden or gone views add nothing, so the text is what a user would see.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = rowText(group.getChildAt(i));
                if (!child.isEmpty()) {
                    // Non-empty child texts are joined with newlines; a row with visible "A",
                    // hidden "B" and visible "C" gives "A\nC".
                    text.append(text.length() == 0 ? "" : "\n").append(child);
                }
            }
        }
        return text.toString();
    }

    /** The month header in force at the history row that shows the text, then the row's texts. */
    private static String monthAndRow(RecyclerView list, String shown) {
        // Until a visible header is passed, month stays null and the result begins with "null".
        String month = null;
        for (View row : rows(list)) {
            TextView header = row.findViewById(R.id.tvMonth);
            if (header != null && header.getVisibility() == View.VISIBLE) {
                month = header.getText().toString();
            }
            // The first row whose texts contain the given string decides the result.
            if (rowText(row).contains(shown)) {
                return month + "\n" + rowText(row);
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Numbers on the My accounts rows (the footer has none). */
    private static List<String> accountNumbers(RecyclerView accounts) {
        List<String> numbers = new ArrayList<>();
        for (View row : rows(accounts)) {
            TextView number = row.findViewById(R.id.tvAccountNumber);
            // Rows without tvAccountNumber, such as the footer, are skipped.
            if (number != null) {
                numbers.add(number.getText().toString());
            }
        }
        return numbers;
    }

    private List<Integer> linkedAccounts(int primary) {
        GetSecondaryAccountsRequest request = new GetSecondaryAccountsRequest();
        request.setPrimary_msisdn(primary);
        LorsanoResponse response = WebServices.getGetSecondaryAccounts(request, app);
        // The server reply is parsed into GetSecondaryAccountResponse and its list of linked
        // numbers returned as Integers.
        return ((GetSecondaryAccountResponse) JsonUtil.toModel(response.getResponseMessage(),
                GetSecondaryAccountResponse.class)).getData();
    }
}
