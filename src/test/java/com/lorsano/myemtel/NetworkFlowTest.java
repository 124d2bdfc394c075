/*
 * Tests the app's requestors end to end over HTTPS, under Robolectric, checking both the responses
 * they deliver and what they leave in the stored preferences. Each test builds a request model,
 * hands a requestor to the BackgroundExecutor through call, and blocks until the matching listener
 * fires. listen registers a dynamic-proxy listener that records the first callback it gets. The
 * remaining helpers wrap one request each and pull a number out of its reply. Tests that change
 * money or linked accounts read the value before and after, so they depend on the server's state
 * at the moment they run rather than on fixed amounts.
 */
package com.lorsano.myemtel;

import static com.lorsano.myemtel.ServerTestSupport.customer;
import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.lastOtp;
import static com.lorsano.myemtel.ServerTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.httpClient.HttpUrlConnectionUtil;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.listener.AccountBalanceListener;
import com.lorsano.myemtel.listener.AddAccountListener;
import com.lorsano.myemtel.listener.AddAccountSecondaryOtpListener;
import com.lorsano.myemtel.listener.AuthenticationFailListener;
import com.lorsano.myemtel.listener.BaseUIListener;
import com.lorsano.myemtel.listener.BillPaymentListener;
import com.lorsano.myemtel.listener.BrowsePlansListener;
import com.lorsano.myemtel.listener.DeleteSecondaryAccountListener;
import com.lorsano.myemtel.listener.EasyTransferListner;
import com.lorsano.myemtel.listener.FaqCategoriesListener;
import com.lorsano.myemtel.listener.FaqListener;
import com.lorsano.myemtel.listener.GenerateOtpListener;
import com.lorsano.myemtel.listener.GetBillInfoListner;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.listener.GetSecondaryAccountsListener;
import com.lorsano.myemtel.listener.GetTokenListener;
import com.lorsano.myemtel.listener.GetViewOffersListener;
import com.lorsano.myemtel.listener.MetaDataListener;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.listener.QueryBalanceListener;
import com.lorsano.myemtel.listener.SendMoneyListener;
import com.lorsano.myemtel.listener.SplashListener;
import com.lorsano.myemtel.listener.StoreListListener;
import com.lorsano.myemtel.listener.TransactionHistoryListener;
import com.lorsano.myemtel.listener.UpdateProfileListener;
import com.lorsano.myemtel.manager.OAuthTokenManager;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.model.AddAccountOtpRequest;
import com.lorsano.myemtel.model.AddAccountResponseModel;
import com.lorsano.myemtel.model.AddAcoountOtpResponse;
import com.lorsano.myemtel.model.AddAcoountRequestModel;
import com.lorsano.myemtel.model.BillPaymentRequest;
import com.lorsano.myemtel.model.BrowsePlanModel;
import com.lorsano.myemtel.model.CategoryId;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.DeleteSecondaryAccountRequestModel;
import com.lorsano.myemtel.model.DeleteSecondaryAccountResponseModel;
import com.lorsano.myemtel.model.EasyTransfer;
import com.lorsano.myemtel.model.EditProfileRequest;
import com.lorsano.myemtel.model.FAQResponseModel;
import com.lorsano.myemtel.model.FaqCategories;
import com.lorsano.myemtel.model.GenerateOtp;
import com.lorsano.myemtel.model.GetSecondaryAccountResponse;
import com.lorsano.myemtel.model.GetSecondaryAccountsRequest;
import com.lorsano.myemtel.model.GetStoresListResponse;
import com.lorsano.myemtel.model.GetToken;
import com.lorsano.myemtel.model.GetTokenModel;
import com.lorsano.myemtel.model.MetaData;
import com.lorsano.myemtel.model.PrepaidRechargeRequestModel;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.model.SendMoneyRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;
import com.lorsano.myemtel.model.SplashResponse;
import com.lorsano.myemtel.model.StoresModel;
import com.lorsano.myemtel.model.TransactionRequest;
import com.lorsano.myemtel.model.ViewOffersResponseModel;
import com.lorsano.myemtel.requestor.AccountBalanceRequestor;
import com.lorsano.myemtel.requestor.AddAccountRequestor;
import com.lorsano.myemtel.requestor.AddAcoountsecondaryOtpRequestor;
import com.lorsano.myemtel.requestor.BillPaymentRequestor;
import com.lorsano.myemtel.requestor.BrowsePlansRequestor;
import com.lorsano.myemtel.requestor.CustomerInfoRequestor;
import com.lorsano.myemtel.requestor.DeleteSecondaryAccountRequestor;
import com.lorsano.myemtel.requestor.EasyTransferRequestor;
import com.lorsano.myemtel.requestor.FAQListByCatIdRequestor;
import com.lorsano.myemtel.requestor.FaqCategoriesRequestor;
import com.lorsano.myemtel.requestor.GenerateOtpRequestor;
import com.lorsano.myemtel.requestor.GetBillInfoRequestor;
import com.lorsano.myemtel.requestor.GetSecondaryAccountsRequestor;
import com.lorsano.myemtel.requestor.GetTokenRequestor;
import com.lorsano.myemtel.requestor.MetaDataRequestor;
import com.lorsano.myemtel.requestor.PrepaidRechargeRequestor;
import com.lorsano.myemtel.requestor.QueryBalanceRequestor;
import com.lorsano.myemtel.requestor.SendMoneyRequestor;
import com.lorsano.myemtel.requestor.SplashRequestor;
import com.lorsano.myemtel.requestor.StoreRequestor;
import com.lorsano.myemtel.requestor.TransactionDataRequestor;
import com.lorsano.myemtel.requestor.UpdateProfileRequestor;
import com.lorsano.myemtel.requestor.ViewOffersRequestor;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.Utils;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The app's network layer against the stand-in server: each family of calls runs through its
 * requestor on the BackgroundExecutor and reaches a listener registered the way the screens do
 * (MyLorsanoApplicationClass.addUIListener). Conscrypt is off: installed as the first security
 * provider it breaks the JDK's own TLS, which the stand-in server uses in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetworkFlowTest {

    /**
     * Subscriber numbers, used both as usernames and as target numbers. The tests expect ASHA to
     * be prepaid, RAVI to be postpaid with a bill and already linked to ASHA, PRIYA to receive
     * transfers and KEVIN to be linked and unlinked.
     */
    private static final int ASHA = 57000001;
    private static final int RAVI = 57000002;
    private static final int PRIYA = 57000003;
    private static final int KEVIN = 57000004;

    private Context context;

    @Before
    public void setUp() {
        // The Robolectric application context, which is passed to every requestor and every
        // AppPreferences call below.
        context = RuntimeEnvironment.getApplication();
        ServerTestSupport.server();
    }

    @Test
    public void signInRefreshesAnExpiredTokenAndDropsAnInvalidOne() {
        GenerateOtp generateOtp = new GenerateOtp();
        generateOtp.setFirstName("Asha");
        generateOtp.setLastName("Ramdin");
        generateOtp.setUsername(ASHA);
        // GenerateOtp is sent without a session. The OTP it creates is then read back from the
        // server side with lastOtp, so the test does not need an SMS.
        LorsanoResponse otpSent = (LorsanoResponse) call(GenerateOtpListener.class, new GenerateOtpRequestor(generateOtp));
        assertEquals(9000, otpSent.getResponseCode());
        int otp = Integer.parseInt(lastOtp(ASHA));
        AppPreferences.setMobileNumber(context, ASHA);

        GetToken wrong = new GetToken();
        wrong.setUsername(ASHA);
        // Any value different from the real OTP would do here. At 999999 it falls back to 100000
        // instead of rising to 1000000, so 123456 becomes 123457 and 999999 becomes 100000.
        wrong.setPassword(otp == 999999 ? 100000 : otp + 1);
        // The rejected sign-in still arrives on the success callback, since call asserts that, and
        // the refusal shows only in the response code 8804.
        assertEquals(8804, ((GetTokenModel) call(GetTokenListener.class, new GetTokenRequestor(wrong))).getResponseCode());

        GetToken right = new GetToken();
        right.setUsername(ASHA);
        right.setPassword(otp);
        GetTokenModel token = (GetTokenModel) call(GetTokenListener.class, new GetTokenRequestor(right));
        assertEquals(9000, token.getResponseCode());
        assertNotNull(token.getData().getAccessToken());
        assertTrue(token.getData().getExpireTime() > 0);
        // Stores the token so the requests below go out authenticated.
        ServerTestSupport.storeSession(context, token);

        // Expired: the next call first refreshes the tokens, then goes through.
        AppPreferences.setExpireTime(context, 0);
        // With the stored expire time at zero, this call has to refresh first. The access token is
        // expected to change, and the new expiry, compared against the current time in
        // milliseconds, must lie in the future.
        assertEquals(9000, customerInfo(ASHA).getResponseCode());
        assertNotEquals(token.getData().getAccessToken(), AppPreferences.getAccessToken(context));
        assertTrue(AppPreferences.getExpireTime(context) > new Date().getTime());

        // Invalid: the session is cleared (metadata kept) and the screens are told.
        ServerTestSupport.loadMetaData(context);
        // A token the server will not accept, while the stored expiry is still in the future from
        // the refresh above, so the request is sent with it rather than refreshed first.
        AppPreferences.setAccessToken(context, "not-a-token");
        // Both captures are registered before the requestor runs, so neither callback can be
        // missed. info stays unset only if the customer-info listener is never called.
        Capture<AuthenticationFailListener> authFailed = listen(AuthenticationFailListener.class);
        Capture<GetCustomerInfoListner> info = listen(GetCustomerInfoListner.class);
        BackgroundExecutor.getInstance().execute(new CustomerInfoRequestor(customer(ASHA), context));
        authFailed.await();
        // Checked after the auth-fail callback has arrived, so the customer-info callback must not
        // have come before it.
        assertNull(info.method);
        assertNull(AppPreferences.getAccessToken(context));
        // A cleared mobile number reads back as zero. Together with the null token this shows the
        // session was wiped.
        assertEquals(0, AppPreferences.getMobileNumber(context));
        // Metadata loaded just before the clear must survive it.
        assertNotNull(AppPreferences.getMetaData(context));

        // With no session the refresh is refused and the requestor reports the failure.
        Capture<AuthenticationFailListener> again = listen(AuthenticationFailListener.class);
        // Same request with no token at all. The auth-fail listener must fire again, and the token
        // manager must still hold nothing afterwards.
        BackgroundExecutor.getInstance().execute(new CustomerInfoRequestor(customer(ASHA), context));
        again.await();
        assertNull(OAuthTokenManager.getInstance().getAccessToken(context));
    }

    @Test
    public void metadataIsFetchedStoredAndKeptAcrossSignOut() {
        // The splash call is made before signing in, while metadata is fetched after signIn
        // through a different requestor and listener. Both return a SplashResponse.
        SplashResponse splash = (SplashResponse) call(SplashListener.class, new SplashRequestor());
        assertEquals(9000, splash.getResponseCode());
        signIn(context, ASHA);
        SplashResponse response = (SplashResponse) call(MetaDataListener.class, new MetaDataRequestor(context));
        assertEquals(9000, response.getResponseCode());
        MetaData metaData = response.getData();
        assertTrue(metaData.getLorsanoPrefix().contains(5));
        assertTrue(metaData.getQuickTopUpData().size() >= 3);
        assertTrue(metaData.getRechargePackList().size() >= 2);
        assertTrue(metaData.getMerchantList().size() >= 2);
        // The first banner's redirection type and URL are checked exactly, not just for presence.
        assertEquals(1, metaData.getBannerDetails().get(0).getRedirection_type());
        assertEquals("1", metaData.getBannerDetails().get(0).getRedirection_url());

        AppPreferences.saveMetaData(context, metaData);
        // clear keeps the saved metadata but resets the customer type to an empty string.
        AppPreferences.clear(context);
        assertTrue(AppPreferences.getMetaData(context).getQuickTopUpData().size() >= 3);
        assertEquals("", AppPreferences.getCustomerType(context));
        // Spaces and the leading +230 are dropped, leaving the eight-digit number. The second
        // input, which begins with 4, is expected back as eight zeros.
        assertEquals("57000001", Utils.trimPhoneNumber("+230 5700 0001", context));
        assertEquals("00000000", Utils.trimPhoneNumber("42000001", context));
    }

    @Test
    public void customerInfoBalanceHistoryAndProfile() throws Exception {
        signIn(context, ASHA);
        CustomerInfoModel asha = customerInfo(ASHA);
        assertEquals(9000, asha.getResponseCode());
        // ASHA is expected to be prepaid and RAVI postpaid. Other tests rely on this, with
        // recharge and wallet calls on ASHA and bill payment on RAVI.
        assertEquals("Prepaid", asha.getCustomer_type());
        assertEquals(ASHA, asha.getCustomer_number());
        assertEquals("Postpaid", customerInfo(RAVI).getCustomer_type());

        // The balance listener hands back the raw JSON string rather than a model, so it is parsed
        // here.
        JSONObject balance = new JSONObject((String) call(AccountBalanceListener.class,
                new AccountBalanceRequestor(balanceRequest(ASHA), context)));
        assertEquals(9000, balance.getInt("responseCode"));
        // The "Prepaid Main" entry is the one mainBalance reads.
        assertTrue(balance.getJSONObject("data").has("Prepaid Main"));
        assertTrue(balance.getJSONObject("data").length() >= 3);

        TransactionRequest history = new TransactionRequest();
        history.setUserName(ASHA);
        // Like the balance call, history arrives as a JSON string. Its data object must be
        // non-empty.
        JSONObject transactions = new JSONObject((String) call(TransactionHistoryListener.class,
                new TransactionDataRequestor(history, context)));
        assertEquals(9000, transactions.getInt("responseCode"));
        assertTrue(transactions.getJSONObject("data").length() > 0);

        EditProfileRequest profile = new EditProfileRequest();
        profile.setUsername(ASHA);
        profile.setFirstName("Asha");
        profile.setLastName("Ramdin");
        profile.setEmail("asha.ramdin@example.mu");
        // The profile update only has to return 9000. Nothing is read back to check it.
        ResponseModel updated = (ResponseModel) call(UpdateProfileListener.class, new UpdateProfileRequestor(profile, context));
        assertEquals(9000, updated.getResponseCode());
    }

    @Test
    public void rechargeNeedsTheRightPinAndEasyTransferThePassword() throws Exception {
        signIn(context, ASHA);
        // Taken first because the balance carries over between calls. For example 100 becomes 110
        // after the recharge, stays 110 after the refused one, and becomes 105 after the transfer.
        double before = mainBalance(ASHA);

        PrepaidRechargeResponse done = (PrepaidRechargeResponse) call(PrepaidRechargeListener.class,
                new PrepaidRechargeRequestor(recharge(ASHA, "1234", 10), context));
        assertEquals(9000, done.getResponseCode());
        assertEquals(before + 10, mainBalance(ASHA), 0.001);

        PrepaidRechargeResponse refused = (PrepaidRechargeResponse) call(PrepaidRechargeListener.class,
                new PrepaidRechargeRequestor(recharge(ASHA, "9999", 10), context));
        // A wrong PIN comes back on the success callback with code 8004, and the balance must stay
        // where the first recharge left it.
        assertEquals(8004, refused.getResponseCode());
        assertEquals(before + 10, mainBalance(ASHA), 0.001);

        // Easy transfer: main balance to another number, with the AES-encrypted password.
        EasyTransfer transfer = new EasyTransfer();
        transfer.setUserName(ASHA);
        transfer.setRecharge_type("easytransfer");
        transfer.setRecharge_amount(5);
        transfer.setReceiver_number(PRIYA);
        // Unlike the PINs, the transfer password is uppercased and encrypted with AESencrypt.
        transfer.setBalanceTransferPassword(Utils.AESencrypt(context, "mango".toUpperCase()));
        ResponseModel moved = (ResponseModel) call(EasyTransferListner.class, new EasyTransferRequestor(transfer, context));
        assertEquals(9000, moved.getResponseCode());
        // The transfer of 5 comes out of the 10 added above, so the expected figure is before plus
        // 5.
        assertEquals(before + 5, mainBalance(ASHA), 0.001);
    }

    @Test
    public void walletTransferMovesMoneyAndNeedsThePin() {
        signIn(context, ASHA);
        // The wallet balance itself needs the PIN, so every read is another query-balance call
        // with the right PIN.
        double before = walletBalance(ASHA, "1234");

        SendMoneyResponse sent = (SendMoneyResponse) call(SendMoneyListener.class,
                new SendMoneyRequestor(context, sendMoney(PRIYA, "1234", 20)));
        assertEquals(9000, sent.getResponseCode());
        assertEquals(before - 20, walletBalance(ASHA, "1234"), 0.001);

        SendMoneyResponse refused = (SendMoneyResponse) call(SendMoneyListener.class,
                new SendMoneyRequestor(context, sendMoney(PRIYA, "0000", 20)));
        // The refused transfer is not followed by a balance read, so only its response code is
        // checked.
        assertEquals(8004, refused.getResponseCode());
    }

    @Test
    public void billPaymentLowersTheOutstandingBill() throws Exception {
        signIn(context, RAVI);
        // RAVI is the postpaid number, and his bill is read before paying.
        double before = billAmount(RAVI);

        BillPaymentRequest payment = new BillPaymentRequest();
        payment.setUserName(RAVI);
        payment.setPin(Utils.encrypt(context, "4321"));
        payment.setBillreceiver("4557");
        payment.setBill_amount(100f);
        payment.setBillrefnumber(String.valueOf(RAVI));
        // The bill period is a fixed string. The bill reference is RAVI's own number.
        payment.setBill_period("112026");
        SendMoneyResponse paid = (SendMoneyResponse) call(BillPaymentListener.class, new BillPaymentRequestor(context, payment));
        assertEquals(9000, paid.getResponseCode());
        // The outstanding amount is expected not to go below zero. A bill of 250 should become
        // 150, but a bill of 60 should become 0, not -40.
        assertEquals(Math.max(0, before - 100), billAmount(RAVI), 0.001);
    }

    @Test
    public void secondaryAccountsAreAddedWithAnOtpListedAndDeleted() {
        signIn(context, ASHA);
        List<Integer> linked = linkedAccounts(ASHA);
        assertTrue(linked.contains(RAVI));
        // If KEVIN is already linked, he is unlinked first so the add below starts from an
        // unlinked state.
        if (linked.contains(KEVIN)) {
            deleteLinked(ASHA, KEVIN);
        }

        // Adding a number that is already linked, here RAVI, is expected to return 8806.
        assertEquals(8806, ((AddAccountResponseModel) call(AddAccountListener.class,
                new AddAccountRequestor(addRequest(ASHA, RAVI), context))).getResponseCode());
        assertEquals(9000, ((AddAccountResponseModel) call(AddAccountListener.class,
                new AddAccountRequestor(addRequest(ASHA, KEVIN), context))).getResponseCode());
        AddAccountOtpRequest otp = new AddAccountOtpRequest();
        otp.setPrimary_msisdn(ASHA);
        otp.setSecondary_msisdn(KEVIN);
        // The OTP for linking goes to the secondary number, so it is read back for KEVIN, not for
        // ASHA.
        otp.setOtp(Integer.parseInt(lastOtp(KEVIN)));
        assertEquals(9000, ((AddAcoountOtpResponse) call(AddAccountSecondaryOtpListener.class,
                new AddAcoountsecondaryOtpRequestor(context, otp))).getResponseCode());
        // Linking takes two steps: the add request, then the OTP confirmation. Only after both
        // must KEVIN show up in the list.
        assertTrue(linkedAccounts(ASHA).contains(KEVIN));

        assertEquals(9000, deleteLinked(ASHA, KEVIN).getResponseCode());
        assertFalse(linkedAccounts(ASHA).contains(KEVIN));
    }

    @Test
    public void plansOffersFaqAndStoresAreListed() {
        signIn(context, ASHA);
        BrowsePlanModel plans = (BrowsePlanModel) call(BrowsePlansListener.class, new BrowsePlansRequestor(context));
        assertEquals(9000, plans.getResponseCode());
        // At least two plan categories are expected, and the first must have plans and a name.
        assertTrue(plans.getData().size() >= 2);
        assertFalse(plans.getData().get(0).getPlanList().isEmpty());
        assertNotNull(plans.getData().get(0).getCategoryName());

        ViewOffersResponseModel offers = (ViewOffersResponseModel) call(GetViewOffersListener.class, new ViewOffersRequestor(context));
        assertEquals(9000, offers.getResponseCode());
        assertTrue(offers.getData().size() >= 2);
        // Only the first offer of the first group is checked for a positive amount.
        assertTrue(offers.getData().get(0).getOfferList().get(0).getOffer_amount() > 0);

        FaqCategories categories = (FaqCategories) call(FaqCategoriesListener.class, new FaqCategoriesRequestor(context));
        assertTrue(categories.getData().size() >= 2);
        CategoryId categoryId = new CategoryId();
        // The FAQ request uses the id of the first category just returned, so it depends on the
        // categories call above.
        categoryId.setCategoryId(categories.getData().get(0).getCategory_id());
        FAQResponseModel faqs = (FAQResponseModel) call(FaqListener.class, new FAQListByCatIdRequestor(context, categoryId));
        assertEquals(9000, faqs.getResponseCode());
        assertFalse(faqs.getData().get(0).getFaqText().isEmpty());

        GetStoresListResponse stores = (GetStoresListResponse) call(StoreListListener.class, new StoreRequestor(context));
        assertEquals(9000, stores.getResponseCode());
        boolean showroom = false;
        boolean other = false;
        // Both flags must end up true, which means the store list mixes showrooms with other
        // categories.
        for (StoresModel store : stores.getData().getStores()) {
            showroom |= "Showroom".equals(store.getCategory());
            other |= !"Showroom".equals(store.getCategory());
            // The parsed value is discarded. This only makes the test fail with
            // NumberFormatException when a latitude is not numeric.
            Double.parseDouble(store.getLatitude());
        }
        assertTrue(showroom && other);
    }

    @Test
    public void anAnswerWithoutABodyKeepsItsStatusAndIsNotSentAgain() throws Exception {
        // A local HTTPS server is built here instead of using the shared one, so that every reply
        // can be a bare 204.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        // The JDK's SunJSSE provider is named explicitly, matching the class's choice to keep
        // Conscrypt off.
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        // Binding to port 0 lets the system pick a free port, which is read back from getAddress
        // below.
        HttpsServer noContent = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        noContent.setHttpsConfigurator(new HttpsConfigurator(tls));
        AtomicInteger requests = new AtomicInteger();
        noContent.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A response length of -1 makes HttpExchange send the 204 with no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        noContent.start();
        try {
            String url = "https://localhost:" + noContent.getAddress().getPort() + "/api/getProfile";
            // POST against a body-less reply must keep the status code and give an empty message
            // rather than failing.
            LorsanoResponse post = HttpUrlConnectionUtil.callingPost(url, "{}", null);
            assertEquals(204, post.getResponseCode());
            assertEquals("", post.getResponseMessage());
            // Exactly one request reached the server, so the POST was not sent again.
            assertEquals(1, requests.get());
            assertEquals(204, HttpUrlConnectionUtil.callingGet(url, null, true).getResponseCode());
            // The GET also counts once, making two in total.
            assertEquals(2, requests.get());
        } finally {
            // Stopped in finally with no delay, so the port is released even when an assertion
            // above fails.
            noContent.stop(0);
        }
    }

    // ---- helpers ----

    /**
     * A listener of the given interface, registered as the screens do, that keeps the first
     * callback it receives (method name and first argument).
     */
    private static final class Capture<T extends BaseUIListener> {
        /**
         * Both fields are volatile because the requestor thread writes them while the test thread
         * polls them. value is written before method, so a reader that sees method set also sees
         * value.
         */
        volatile String method;
        volatile Object value;

        void await() {
            // Polls until any callback has arrived, whether a success or an error. call then
            // decides which one it was.
            idleUntil(() -> method != null);
        }
    }

    private static <T extends BaseUIListener> Capture<T> listen(Class<T> type) {
        final Capture<T> capture = new Capture<>();
        // equals, hashCode and toString are answered by identity, so the proxy behaves as an
        // ordinary object inside the listener registry. Every other method is treated as a
        // callback.
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return "Capture<" + type.getSimpleName() + ">";
                default:
                    // The lock makes "first callback wins" hold when two threads call back at
                    // once. Later callbacks are ignored and return null.
                    synchronized (capture) {
                        if (capture.method == null) {
                            // Only the first argument is kept, and null when the callback takes
                            // none.
                            capture.value = args == null || args.length == 0 ? null : args[0];
                            capture.method = method.getName();
                        }
                    }
                    return null;
            }
        });
        // Listeners stay registered: a requestor may still be walking the list on its thread.
        MyLorsanoApplicationClass.getInstance().addUIListener(type, type.cast(proxy));
        return capture;
    }

    /**
     * Runs the requestor on the BackgroundExecutor and returns what its success callback got;
     * fails when the error or no callback comes.
     */
    private static <T extends BaseUIListener> Object call(Class<T> type, Runnable requestor) {
        // The listener is registered before the requestor is queued, so a fast reply cannot slip
        // past it. Captures from earlier calls stay registered but ignore the new callback because
        // their method is already set.
        Capture<T> capture = listen(type);
        BackgroundExecutor.getInstance().execute(requestor);
        capture.await();
        // Success is judged only by the callback name containing "Success". On failure the message
        // shows which callback fired and with what, and a server refusal delivered through the
        // success callback still passes here.
        assertTrue(type.getSimpleName() + " got " + capture.method + "(" + capture.value + ")",
                capture.method.contains("Success"));
        return capture.value;
    }

    private CustomerInfoModel customerInfo(int msisdn) {
        // customer builds the request model for the given number. The result is the model handed
        // to the success callback.
        return (CustomerInfoModel) call(GetCustomerInfoListner.class, new CustomerInfoRequestor(customer(msisdn), context));
    }

    private static AccountBalanceRequestModel balanceRequest(int msisdn) {
        AccountBalanceRequestModel request = new AccountBalanceRequestModel();
        request.setUserName(msisdn);
        return request;
    }

    /** Main balance as HomeFragment reads it: the "Prepaid Main" Amount, non-digits dropped. */
    private double mainBalance(int msisdn) throws Exception {
        JSONObject body = new JSONObject((String) call(AccountBalanceListener.class,
                new AccountBalanceRequestor(balanceRequest(msisdn), context)));
        // The Amount is a formatted string, not a number, so it is read with getString.
        String amount = body.getJSONObject("data").getJSONObject("Prepaid Main").getString("Amount");
        // Everything except digits and dots is stripped, so "Rs 1,234.50" becomes "1234.50" and
        // then 1234.5.
        return Double.parseDouble(amount.replaceAll("[^0-9.]", ""));
    }

    private PrepaidRechargeRequestModel recharge(int msisdn, String pin, int amount) {
        PrepaidRechargeRequestModel request = new PrepaidRechargeRequestModel();
        request.setUserName(msisdn);
        request.setPin(Utils.encrypt(context, pin));
        request.setRechargemsisdn(msisdn);
        request.setRecharge_amount(amount);
        return request;
    }

    private SendMoneyRequest sendMoney(int to, String pin, int amount) {
        SendMoneyRequest request = new SendMoneyRequest();
        request.setUserName(AppPreferences.getMobileNumber(context));
        request.setPin(Utils.encrypt(context, pin));
        request.setMoneyrecievermsisdn(to);
        request.setSendmoneyamount(amount);
        return request;
    }

    /** Lorsano Cash balance from the query-balance message ("... Rs 5000.00."). */
    private double walletBalance(int msisdn, String pin) {
        CreateVoucherRequest request = new CreateVoucherRequest();
        request.setUserName(msisdn);
        request.setPin(Utils.encrypt(context, pin));
        // Query-balance uses a CreateVoucherRequest and answers with a SendMoneyResponse. The
        // balance exists only inside the response message.
        SendMoneyResponse response = (SendMoneyResponse) call(QueryBalanceListener.class, new QueryBalanceRequestor(context, request));
        assertEquals(9000, response.getResponseCode());
        // The first "Rs" amount is taken. In "... Rs 5000.00." the group is "5000.00", because the
        // final dot has no digits after it and is left out.
        Matcher matcher = Pattern.compile("Rs ([0-9]+(\\.[0-9]+)?)").matcher(response.getResponseMessage());
        assertTrue(response.getResponseMessage(), matcher.find());
        return Double.parseDouble(matcher.group(1));
    }

    /** The BilledInfo amount as PostPaidMyAccountActivity reads it. */
    private double billAmount(int msisdn) throws Exception {
        JSONObject body = new JSONObject((String) call(GetBillInfoListner.class, new GetBillInfoRequestor(customer(msisdn), context)));
        assertEquals(9000, body.getInt("responseCode"));
        // optString yields an empty string when the amount is absent, which makes parseDouble
        // throw and fails the test.
        return Double.parseDouble(body.getJSONObject("data").getJSONObject("BilledInfo").optString("amount"));
    }

    private List<Integer> linkedAccounts(int primary) {
        GetSecondaryAccountsRequest request = new GetSecondaryAccountsRequest();
        request.setPrimary_msisdn(primary);
        GetSecondaryAccountResponse response = (GetSecondaryAccountResponse) call(GetSecondaryAccountsListener.class,
                new GetSecondaryAccountsRequestor(context, request));
        assertEquals(9000, response.getResponseCode());
        // The list of linked secondary numbers, checked by callers with contains.
        return response.getData();
    }

    private static AddAcoountRequestModel addRequest(int primary, int secondary) {
        AddAcoountRequestModel request = new AddAcoountRequestModel();
        request.setPrimary_msisdn(primary);
        request.setSecondary_msisdn(secondary);
        return request;
    }

    private DeleteSecondaryAccountResponseModel deleteLinked(int primary, int secondary) {
        DeleteSecondaryAccountRequestModel request = new DeleteSecondaryAccountRequestModel();
        request.setPrimary_msisdn(primary);
        request.setSecondary_msisdn(secondary);
        // The response model is returned rather than checked, because the cleanup in the
        // secondary-account test ignores it while the final delete asserts it.
        return (DeleteSecondaryAccountResponseModel) call(DeleteSecondaryAccountListener.class,
                new DeleteSecondaryAccountRequestor(context, request));
    }
}
