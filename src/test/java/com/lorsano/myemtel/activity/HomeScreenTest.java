/*
 * Robolectric tests drive the home screen and the screens it opens: the prepaid and postpaid
 * balance cards, the navigation drawer and logout, buying one offer from the payment option
 * screen, and the FAQ path from category to answer. Each test signs a number in through
 * ServerTestSupport, builds an activity through its lifecycle, waits with idleUntil until
 * asynchronous replies reach the views, and then checks the views against answers fetched straight
 * from WebServices or the ServerTestSupport readers. Home activities opened through openHome or
 * added to homes are paused together in tearDown. The helpers lay the window out at a fixed size
 * so RecyclerView rows get bound, and pull numbers out of formatted text.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.accountBalanceData;
import static com.lorsano.myemtel.ServerTestSupport.applicationWithServer;
import static com.lorsano.myemtel.ServerTestSupport.customer;
import static com.lorsano.myemtel.ServerTestSupport.findFragment;
import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.mainBalance;
import static com.lorsano.myemtel.ServerTestSupport.nextStarted;
import static com.lorsano.myemtel.ServerTestSupport.openHomeSignedIn;
import static com.lorsano.myemtel.ServerTestSupport.pauseAll;
import static com.lorsano.myemtel.ServerTestSupport.snackbars;
import static com.lorsano.myemtel.ServerTestSupport.walletBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.ServerTestSupport;
import com.lorsano.myemtel.fragment.HomeFragment;
import com.lorsano.myemtel.fragment.MyAccountsFragment;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.httpClient.ApiUrls;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.CategoryId;
import com.lorsano.myemtel.utils.AppPreferences;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Issue 5, home: the prepaid and postpaid cards, the drawer's rows and logout, paying for an offer
 * with each payment option, and the FAQ from category to answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Mobile numbers passed as msisdn to the sign-in and balance helpers; ASHA is the prepaid
     * subscriber whose balance, wallet and packs most tests read back.
     */
    private static final int ASHA = 57000001;
    /**
     * RAVI is the postpaid subscriber, whose card shows a billed amount and a pay button instead
     * of a balance.
     */
    private static final int RAVI = 57000002;
    /** Prepaid with no linked accounts, so no linked account's lookup changes her stored type. */
    private static final int PRIYA = 57000003;
    /** Offer "Night data 5 GB": Rs 60, benefit 5120 MB. */
    private static final int OFFER_CODE = 302;
    /**
     * Has to equal the price the server charges for OFFER_CODE, because the payment tests expect
     * exactly this amount to leave the main balance or the wallet.
     */
    private static final int OFFER_PRICE = 60;

    /**
     * Every home activity controller opened in a test, kept so tearDown can pause them.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();
    private Application app;
    private GTMController gtm;

    @Before
    public void setUp() {
        app = applicationWithServer();
        // GTMController singleton supplies the labels and messages the screens display, so
        // assertions compare against the same strings rather than copies of them.
        gtm = GTMController.getInstance();
    }

    @After
    public void tearDown() {
        // Pauses each home controller in homes; activities built directly in a test are not in
        // this list and are not paused here.
        pauseAll(homes);
    }

    @Test
    public void prepaidCardShowsBalanceAndValidity() throws Exception {
        View card = findFragment(openHome(ASHA), HomeFragment.class).getView();
        TextView balance = card.findViewById(R.id.first_text_view_value);
        TextView validity = card.findViewById(R.id.second_text_view_value);
        // Both values come from the balance reply, so waiting on both keeps the assertions from
        // reading placeholder text.
        idleUntil(() -> validity.getText().toString().matches("\\d+ Days") && amountOf(balance) > 0);
        assertEquals(app.getString(R.string.acc_balance), text(card, R.id.first_text_view_text));
        assertEquals(mainBalance(app, ASHA), amountOf(balance), 0.001);
        // For "30 Days", split on the space gives "30", parsed to 30.
        assertTrue(Integer.parseInt(validity.getText().toString().split(" ")[0]) > 0);
    }

    @Test
    public void postpaidCardShowsTheBill() throws Exception {
        View card = findFragment(openHome(RAVI), HomeFragment.class).getView();
        TextView bill = card.findViewById(R.id.first_text_view_value);
        // The bill arrives asynchronously; until then amountOf reads 0.
        idleUntil(() -> amountOf(bill) > 0);
        assertEquals(app.getString(R.string.billed_amount), text(card, R.id.first_text_view_text));
        assertEquals(app.getString(R.string.pay_now_text), text(card, R.id.action_button));
        // The expected amount is read from data.BilledInfo.amount in a direct bill request, so the
        // test does not rely on a fixed figure.
        JSONObject info = new JSONObject(WebServices.getBillInfo(customer(RAVI), app).getResponseMessage());
        assertEquals(info.getJSONObject("data").getJSONObject("BilledInfo").getDouble("amount"), amountOf(bill), 0.001);
    }

    /**
     * A user with no stored first name, and balance replies the card must take: a currency prefix
     * with a dot, a first pack without an amount, and a postpaid main balance with an empty one.
     */
    @Test
    public void cardTakesOddAmountsAndNoFirstName() {
        ServerTestSupport.signIn(app, PRIYA);
        // An empty stored first name must leave the greeting as just "Welcome " with its trailing
        // space.
        AppPreferences.setUserFirstName(app, "");
        homes.add(Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup());
        HomeFragment home = findFragment(homes.get(0).get(), HomeFragment.class);
        TextView balance = home.getView().findViewById(R.id.first_text_view_value);
        // Waits for the server's own balance reply to land before the hand-made replies below are
        // fed straight into onAccountBalanceSuccess.
        idleUntil(() -> amountOf(balance) > 0);
        assertEquals("Welcome ", text(home.getView(), R.id.welcome_user_text));

        // The prefix "Rs. " is stripped by amountOf to give 125.5, and pack_1 carries only a
        // product name, with no amount.
        home.onAccountBalanceSuccess("{\"responseCode\":9000,\"data\":{\"Prepaid Main\":{\"Amount\":\"Rs. 125.50\","
                + "\"Balance_validity\":\"NA\"},\"pack_1\":{\"product_name\":\"Night data\"}}}");
        assertEquals(125.5, amountOf(balance), 0.001);
        assertEquals("Night data", text(home.getView(), R.id.tv_product_name));
        // A postpaid main balance with an empty Amount must put the rs_0 string into the second
        // value field.
        home.onAccountBalanceSuccess("{\"responseCode\":9000,\"data\":{\"Postpaid Main\":{\"Amount\":\"\"}}}");
        assertEquals(app.getString(R.string.rs_0), text(home.getView(), R.id.second_text_view_value));
        // Selecting the My accounts tab builds its fragment, whose name field must also stay
        // empty.
        homes.get(0).get().<TabLayout>findViewById(R.id.tlHomeTabs).getTabAt(HomeActivity.PAGE_MY_ACCOUNTS).select();
        assertEquals("", text(findFragment(homes.get(0).get(), MyAccountsFragment.class).getView(), R.id.tvName));
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        HomeActivity home = openHome(ASHA);
        // Listed in drawer order: the row at index i must start screens[i].
        Class<?>[] screens = {ManageAccountActivity.class, TransactionHistoryActivity.class, SelfCareWebActivity.class,
                LocateUsActivity.class, FaqCategoriesActivity.class, ZopimChatActivity.class, SettingActivity.class};
        for (int row = 0; row < screens.length; row++) {
            drawerRow(home, row).performClick();
            // getNextStartedActivity removes the intent it returns, so each row's check sees only
            // the intent that row started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull("row " + row, started);
            assertEquals(screens[row].getName(), started.getComponent().getClassName());
        }
        // Row 7 does not start a screen; only its label is checked here.
        assertEquals(gtm.getString("label_logout"), text(drawerRow(home, 7), R.id.tvRowItem));
    }

    @Test
    public void logoutAfterConfirmingReturnsToSignInWithTheSessionCleared() throws Exception {
        HomeActivity home = openHome(ASHA);
        // Kept so the test can show that cancelling leaves the session alone, and later replay it
        // to the server.
        String token = AppPreferences.getAccessToken(app);
        drawerRow(home, 7).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(gtm.getString("label_confirmLogout"), text(confirm, R.id.tvMessage));
        // Tapping No must close the dialog and keep the stored token.
        confirm.findViewById(R.id.tvNo).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(token, AppPreferences.getAccessToken(app));

        // Second attempt, this time confirmed with Yes.
        drawerRow(home, 7).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Both the token and the stored mobile number are cleared, the number reading back as 0.
        assertNull(AppPreferences.getAccessToken(app));
        assertEquals(0, AppPreferences.getMobileNumber(app));
        // The server ended the session too: the old token is refused.
        AppPreferences.setAccessToken(app, token);
        assertEquals(9003, new JSONObject(WebServices.getCustomerInfo(customer(ASHA), app).getResponseMessage())
                .getInt("responseCode"));
    }

    @Test
    public void offerPaidFromMainBalanceAddsThePack() throws Exception {
        // Pay now with no other option selected pays from the main balance.
        PaymentOptionActivity pay = openPayment();
        double before = mainBalance(app, ASHA);
        int packs = packCount(ASHA);
        pay.findViewById(R.id.tvPayNow).performClick();
        // The confirmation dialog has to be submitted before any request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        idleUntil(() -> successShown());
        // For example, a main balance of 500 must read 440 afterwards.
        assertEquals(before - OFFER_PRICE, mainBalance(app, ASHA), 0.001);
        // Exactly one more pack named like the offer must exist.
        assertEquals(packs + 1, packCount(ASHA));
    }

    @Test
    public void offerPaidWithLorsanoCashNeedsTheRightPin() throws Exception {
        PaymentOptionActivity pay = openPayment();
        double wallet = walletBalance(app, ASHA, "1234");
        double main = mainBalance(app, ASHA);
        int packs = packCount(ASHA);
        // Selects the wallet option, so Pay now asks for a PIN.
        pay.findViewById(R.id.rbPaymentOptionLorsanoCash).performClick();

        // A wrong PIN must be refused with an "Invalid PIN" snackbar and leave the wallet and
        // packs unchanged.
        enterPin(pay, "9999");
        idleUntil(() -> snackbars(pay).contains("Invalid PIN"));
        // The wallet is read back with the correct PIN, since the reader needs it.
        assertEquals(wallet, walletBalance(app, ASHA, "1234"), 0.001);
        assertEquals(packs, packCount(ASHA));

        // The wallet pays the price into the main balance, and the offer is bought from it.
        enterPin(pay, "1234");
        idleUntil(() -> successShown());
        assertEquals(wallet - OFFER_PRICE, walletBalance(app, ASHA, "1234"), 0.001);
        // The price goes into the main balance and straight back out for the offer, so the net
        // change there is zero.
        assertEquals(main, mainBalance(app, ASHA), 0.001);
        assertEquals(packs + 1, packCount(ASHA));
    }

    @Test
    public void offerPaidByCardOpensThePrepaidPaymentPage() {
        PaymentOptionActivity pay = openPayment();
        TextView payNow = pay.findViewById(R.id.tvPayNow);
        // Choosing card shows the card fields, and Pay now stays disabled until all four are
        // filled.
        pay.findViewById(R.id.rbCard).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llCardDetails).getVisibility());
        assertFalse(payNow.isEnabled());
        ((TextView) pay.findViewById(R.id.etPaymentOptionCardNumber)).setText("4111111111111111");
        ((TextView) pay.findViewById(R.id.etPaymentOptionCardHolderName)).setText("Asha Ramdin");
        ((TextView) pay.findViewById(R.id.etPaymentOptionExpiryDate)).setText("12/30");
        ((TextView) pay.findViewById(R.id.etPaymentOptionCVVNumber)).setText("123");
        assertTrue(payNow.isEnabled());
        payNow.performClick();
        Intent web = nextStarted(pay);
        assertEquals(PaymentWebActivity.class.getName(), web.getComponent().getClassName());
        // The first check pins the literal the page must load; the second ties that literal to the
        // value ApiUrls returns.
        assertEquals("https://localhost:8443/pay/prepaid", web.getStringExtra(PaymentWebActivity.URL));
        assertEquals(ApiUrls.getPrepaidOnlinePaymentUrl(), web.getStringExtra(PaymentWebActivity.URL));
    }

    @Test
    public void faqGoesFromCategoryToAnswer() throws Exception {
        // The FAQ screens need a signed-in number for their requests.
        ServerTestSupport.signIn(app, ASHA);
        FaqCategoriesActivity categories = Robolectric.buildActivity(FaqCategoriesActivity.class,
                FaqCategoriesActivity.createIntent(app)).setup().get();
        // firstRow waits until the category list is filled and laid out before reading a row.
        View category = firstRow(categories, R.id.rvFaqCategories);
        assertEquals("Recharge and packs", text(category, R.id.tvQues));
        category.findViewById(R.id.cvfaq).performClick();
        Intent list = nextStarted(categories);
        assertEquals(FaqListActivity.class.getName(), list.getComponent().getClassName());

        // The list screen is built from the intent the category row started, so it carries
        // whatever extras that row put in it.
        FaqListActivity questions = Robolectric.buildActivity(FaqListActivity.class, list).setup().get();
        View question = firstRow(questions, R.id.rvFaq);
        question.findViewById(R.id.cvfaq).performClick();
        Intent detail = nextStarted(questions);
        FaqDetailScreen answer = Robolectric.buildActivity(FaqDetailScreen.class, detail).setup().get();

        // The server's list for category 1 is fetched directly to get the expected question and
        // answer.
        CategoryId categoryId = new CategoryId();
        categoryId.setCategoryId(1);
        JSONObject first = new JSONObject(WebServices.getFAQByCatId(app, categoryId).getResponseMessage())
                .getJSONArray("data").getJSONObject(0);
        // The row view read earlier is compared too, so the list and the detail screen must show
        // the same question.
        assertEquals(first.getString("faqText"), text(question, R.id.tvQues));
        assertEquals(first.getString("faqText"), text(answer, R.id.tvFaqQuestion));
        assertEquals(first.getString("faqDetail"), text(answer, R.id.tvFaqAnswer));
    }

    @Test
    public void faqListOfflineSaysSoWithoutASpinner() {
        // With no active network the connectivity check treats the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FaqListActivity questions = Robolectric.buildActivity(FaqListActivity.class, FaqListActivity.createIntent(app, 1)).setup().get();
        idleUntil(() -> snackbars(questions).contains(gtm.getString("err_noConnection")));
        // The latest dialog, the loading one, must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    private HomeActivity openHome(int msisdn) {
        // openHomeSignedIn signs the number in and returns a set-up controller, which is kept for
        // tearDown.
        homes.add(openHomeSignedIn(app, msisdn));
        return homes.get(homes.size() - 1).get();
    }

    private PaymentOptionActivity openPayment() {
        ServerTestSupport.signIn(app, ASHA);
        // The intent carries the offer price and code that the payment tests later check against
        // balances and pack counts.
        return Robolectric.buildActivity(PaymentOptionActivity.class,
                PaymentOptionActivity.createIntent(app, OFFER_PRICE, OFFER_CODE, false)).setup().get();
    }

    /** The drawer row at the position, laid out as on a tall screen. */
    private static View drawerRow(HomeActivity home, int position) {
        // RecyclerView binds rows only during layout; without this call
        // findViewHolderForAdapterPosition returns null.
        layout(home);
        RecyclerView rvDrawer = home.findViewById(R.id.rvDrawer);
        return rvDrawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llDrawerRow);
    }

    /** Waits for the list to be filled, then returns its first row. */
    private static View firstRow(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Layout before the adapter has items would bind nothing, so the test waits for at least
        // one item first.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(activity);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Measures the decor view at exactly 1080 by 2400 and lays it out, because the test window
     * gets no real display pass; InformationJobsTest calls it too.
     */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 2400);
    }

    private void enterPin(PaymentOptionActivity pay, String pin) {
        pay.findViewById(R.id.tvPayNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etDialogEntry1)).setText(pin);
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
    }

    /** The payment screen's success dialog is showing. */
    private boolean successShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Guards against no dialog yet or a closed one; an open dialog from an earlier step is
        // ruled out by the message check below.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvDialogText);
        return message != null
                && gtm.getString("label_requestCaptured").equals(message.getText().toString());
    }

    /**
     * Three overloads are needed because View, Dialog and Activity each declare their own
     * findViewById.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static double amountOf(TextView view) {
        // Keeps digits and dots, then drops leading dots: "Rs. 125.50" becomes ".125.50" and then
        // "125.50", which parses to 125.5.
        String digits = view.getText().toString().replaceAll("[^0-9.]", "").replaceAll("^\\.+", "");
        // Text with no digits, such as a bare "Rs.", yields 0, which the waiting loops treat as
        // not loaded yet.
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    private int packCount(int msisdn) throws Exception {
        int count = 0;
        // Each value under data is one balance entry, such as "Prepaid Main" or "pack_1".
        JSONObject data = accountBalanceData(app, msisdn);
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            // optString gives "" when product_name is missing, so entries without a product name
            // add nothing.
            count += "Night data 5 GB".equals(data.getJSONObject(keys.next()).optString("product_name")) ? 1 : 0;
        }
        return count;
    }
}
