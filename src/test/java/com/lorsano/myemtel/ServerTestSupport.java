package com.lorsano.myemtel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsano.myemtel.activity.HomeActivity;
import com.lorsano.myemtel.executor.executer.BackgroundExecutor;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.GenerateOtp;
import com.lorsano.myemtel.model.GetCustomer;
import com.lorsano.myemtel.model.GetToken;
import com.lorsano.myemtel.model.GetTokenModel;
import com.lorsano.myemtel.model.SplashResponse;
import com.lorsano.myemtel.utils.AppPreferences;
import com.lorsano.myemtel.utils.Utils;
import com.lorsano.stub.server.StubServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the stand-in server (started once per JVM on 8443, on first use), signing in as a
 * number the way LoginActivity and CheckOtpActivity do, waiting on the main looper, and the
 * look-ups and screen helpers several test classes share (balances as the server reports them,
 * Snackbars, HomeActivity and its pages, dialogs).
 */
public final class ServerTestSupport {

    /**
     * Every sandbox and test class reaches the one server on this port.
     */
    public static final int PORT = 8443;
    public static final long TIMEOUT_MS = 20000;

    /**
     * Robolectric may load this class in more than one sandbox, so the running server is kept in
     * the JVM-wide system properties, never in a static field alone.
     */
    private static final String SERVER_KEY = "com.lorsano.myemtel.test.stubServer";

    /** The Application of the test that last asked for the server (see forgetEarlierTests). */
    private static Application testApplication;

    private ServerTestSupport() {
    }

    /**
     * The running stand-in server; started on the first call, never twice in one JVM.
     */
    public static Object server() {
        // This runs first on every call, so whichever helper a test touches first clears what
        // earlier tests left behind.
        forgetEarlierTests();
        Properties properties = System.getProperties();
        // The system Properties object is the same in every sandbox. Locking it keeps two callers
        // from both finding no server and starting a second one on the port.
        synchronized (properties) {
            Object server = properties.get(SERVER_KEY);
            if (server == null) {
                // The server is kept and returned as Object and used only by reflection. A server
                // started from another sandbox has a StubServer class from another class loader,
                // so a cast to this sandbox's StubServer would fail.
                server = StubServer.start(PORT);
                properties.put(SERVER_KEY, server);
            }
            return server;
        }
    }

    /**
     * Once per test (Robolectric makes a new Application for each), clears what earlier tests left
     * in the statics that this sandbox keeps: their requests still running on the
     * BackgroundExecutor would answer this test's listeners and post to its main looper, and
     * SnackbarManager would still count one of their Snackbars as showing, so this test's would
     * wait behind it.
     */
    private static void forgetEarlierTests() {
        Application application = RuntimeEnvironment.getApplication();
        // Only the first call for each Application goes on; later calls in the same test return
        // here.
        if (application == testApplication) {
            return;
        }
        testApplication = application;
        try {
            // This reads BackgroundExecutor's private pool by field name. Renaming executorService
            // there stops every test here with IllegalStateException.
            java.lang.reflect.Field executor = BackgroundExecutor.class.getDeclaredField("executorService");
            executor.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(BackgroundExecutor.getInstance());
            // Earlier requests are allowed to finish, not cancelled, and idleUntil idles the main
            // looper meanwhile, so their posted answers run before this test goes on. This fails
            // after the default 20 s if the pool never empties.
            idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // What they posted last runs now, before the reset.
        ShadowLooper.idleMainLooper();
        resetSnackbarManager();
    }

    /**
     * Restarts the server with the seed data, for a test that needs a number as seeded (other
     * tests in the JVM change balances). Sign in after it: the old tokens are gone.
     */
    public static void freshServer() {
        // stopServer starts a server first if none runs, so this works whether or not one is up.
        // The new server comes with the seed data.
        stopServer();
        server();
    }

    /**
     * Stops the server, as when the backend can't be reached; the next server() call starts it
     * afresh with the seed data (sign in again then).
     */
    public static void stopServer() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            // Java monitors are re-entrant, so server() taking the same lock here does not block.
            // If no server is running, this starts one only to stop it.
            Object server = server();
            try {
                server.getClass().getMethod("stop").invoke(server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("stand-in server has no stop()", e);
            }
            // Without the key, the next server() starts a new server; left in, it would hand back
            // the stopped one.
            properties.remove(SERVER_KEY);
        }
    }

    /**
     * The last OTP the server "sent by SMS" to the number, or null.
     */
    public static String lastOtp(int msisdn) {
        return askServer("lastOtp", msisdn);
    }

    /**
     * The last SMS the server "sent" to the number (an OTP or a wallet result), or null.
     */
    public static String lastSms(int msisdn) {
        return askServer("lastSms", msisdn);
    }

    private static String askServer(String method, int msisdn) {
        Object server = server();
        try {
            // The method is looked up by name with an int parameter (not Integer). A null answer
            // stays null through the cast.
            return (String) server.getClass().getMethod(method, int.class).invoke(server, msisdn);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server has no " + method + "(int)", e);
        }
    }

    /**
     * Fetches the metadata as SplashActivity does and stores it (with its 8-hour expiry).
     */
    public static void loadMetaData(Context context) {
        server();
        LorsanoResponse response = WebServices.getSplashMetaData();
        SplashResponse splash = (SplashResponse) JsonUtil.toModel(response.getResponseMessage(), SplashResponse.class);
        // Only code 9000 counts as accepted. Any other code, or a body JsonUtil can't read, fails
        // the test with the server's text.
        if (splash == null || splash.getResponseCode() != 9000) {
            throw new AssertionError("metadata refused: " + response.getResponseMessage());
        }
        AppPreferences.saveMetaData(context, splash.getData());
        // 8 h is 8 * 60 * 60 * 1000 = 28,800,000 ms; the L keeps the product a long.
        AppPreferences.setMetaDataExpireTime(context, new Date().getTime() + 8 * 60 * 60 * 1000L);
    }

    /**
     * Signs in as the number (seed names): stores the metadata, asks for an OTP, reads it from
     * the server and exchanges it for tokens, storing everything as LoginActivity and
     * CheckOtpActivity do. Returns the token reply.
     */
    public static GetTokenModel signIn(Context context, int msisdn) {
        loadMetaData(context);
        // The four seeded numbers have their own names; any other number is sent the default pair.
        String[] names = seedNames(msisdn);
        GenerateOtp generateOtp = new GenerateOtp();
        generateOtp.setFirstName(names[0]);
        generateOtp.setLastName(names[1]);
        generateOtp.setUsername(msisdn);
        LorsanoResponse otpResponse = WebServices.generateOTP(generateOtp);
        LorsanoResponse otpAnswer = (LorsanoResponse) JsonUtil.toModel(otpResponse.getResponseMessage(), LorsanoResponse.class);
        if (otpAnswer == null || otpAnswer.getResponseCode() != 9000) {
            throw new AssertionError("OTP refused for " + msisdn + ": " + otpResponse.getResponseMessage());
        }
        // These are stored only after the OTP request is accepted.
        AppPreferences.setMobileNumber(context, msisdn);
        AppPreferences.setUserFirstName(context, names[0]);
        AppPreferences.setUserLastName(context, names[1]);

        GetToken getToken = new GetToken();
        getToken.setUsername(msisdn);
        // The OTP is read back from the server. If it sent none, lastOtp gives null and
        // Integer.valueOf throws NumberFormatException.
        getToken.setPassword(Integer.valueOf(lastOtp(msisdn)));
        LorsanoResponse tokenResponse = WebServices.getTOKEN(getToken);
        GetTokenModel token = (GetTokenModel) JsonUtil.toModel(tokenResponse.getResponseMessage(), GetTokenModel.class);
        if (token == null || token.getResponseCode() != 9000) {
            throw new AssertionError("sign-in refused for " + msisdn + ": " + tokenResponse.getResponseMessage());
        }
        storeSession(context, token);
        return token;
    }

    /**
     * Stores a 9000 token reply the way CheckOtpActivity.onGetTokenSuccess does.
     */
    public static void storeSession(Context context, GetTokenModel token) {
        AppPreferences.setAccessToken(context, token.getData().getAccessToken());
        AppPreferences.setRefreshToken(context, token.getData().getRefreshToken());
        // A null gender leaves whatever was stored before.
        if (token.getData().getUser_profile().getGender() != null) {
            AppPreferences.setGender(context, token.getData().getUser_profile().getGender());
        }
        // The expiry comes in seconds: 3600 stores now + 3,600,000 ms.
        AppPreferences.setExpireTime(context, new Date().getTime() + token.getData().getExpireTime() * 1000);
        // Limit 2 splits at the first comma only, so "a,b,c" gives "a" and "b,c". With no comma,
        // nothing is stored and the earlier image stays.
        String[] parts = token.getData().getUser_profile().getProfile_image().split(",", 2);
        if (parts.length > 1) {
            AppPreferences.setImage(context, parts[1]);
        }
    }

    /**
     * Idles the main looper until the condition holds; fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // This runs everything due on the main looper, such as callbacks posted by background
            // requests, before each check.
            ShadowLooper.idleMainLooper();
            // The condition is checked before the deadline, so one met on the last round still
            // passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            try {
                // This gives background threads 20 ms between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is kept set for the caller before failing.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted", e);
            }
        }
    }

    /**
     * idleUntil with the default timeout.
     */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, TIMEOUT_MS);
    }

    /**
     * Starts the stand-in server if it isn't running and returns the application context.
     */
    public static Application applicationWithServer() {
        server();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in as the number (see signIn) and returns the application context it signed in with.
     */
    public static Context signInApplication(int msisdn) {
        Context context = RuntimeEnvironment.getApplication();
        signIn(context, msisdn);
        return context;
    }

    // ---- server look-ups ----

    /**
     * A GetCustomer request for the number.
     */
    public static GetCustomer customer(int msisdn) {
        GetCustomer customer = new GetCustomer();
        customer.setUserName(msisdn);
        return customer;
    }

    /**
     * The "data" object of the number's account balance reply as the server sends it now (main
     * balance under "Prepaid Main", packs under their own keys).
     */
    public static JSONObject accountBalanceData(Context context, int msisdn) {
        AccountBalanceRequestModel request = new AccountBalanceRequestModel();
        request.setUserName(msisdn);
        String body = WebServices.getAccountBalance(request, context).getResponseMessage();
        try {
            return new JSONObject(body).getJSONObject("data");
        } catch (JSONException e) {
            throw new AssertionError("no balance data in " + body, e);
        }
    }

    /**
     * The number's main balance as the server reports it now (the "Prepaid Main" Amount,
     * non-digits dropped).
     */
    public static double mainBalance(Context context, int msisdn) {
        JSONObject data = accountBalanceData(context, msisdn);
        try {
            String amount = data.getJSONObject("Prepaid Main").getString("Amount");
            // Only digits and dots are kept: "Rs 1,234.50" becomes "1234.50", which is 1234.5. An
            // amount with no digits leaves "" and parseDouble throws.
            return Double.parseDouble(amount.replaceAll("[^0-9.]", ""));
        } catch (JSONException e) {
            throw new AssertionError("no main balance in " + data, e);
        }
    }

    /**
     * The wallet balance the server reports (query balance with the wallet's PIN).
     */
    public static double walletBalance(Context context, int msisdn, String pin) {
        CreateVoucherRequest request = new CreateVoucherRequest();
        request.setUserName(msisdn);
        try {
            request.setPin(Utils.encrypt(context, pin));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        LorsanoResponse response = WebServices.getQueryBalanceRequest(request, context);
        // This takes the first "Rs " followed by a number, so "... Rs 150.75 ..." gives 150.75.
        // String.valueOf turns a null message into "null", so the assertion below fails rather
        // than the matcher.
        Matcher m = Pattern.compile("Rs ([0-9]+(\\.[0-9]+)?)").matcher(String.valueOf(response.getResponseMessage()));
        assertTrue("no balance in " + response.getResponseMessage(), m.find());
        return Double.parseDouble(m.group(1));
    }

    /**
     * The container (GTM) text for the key.
     */
    public static String gtm(String key) {
        return GTMController.getInstance().getString(key);
    }

    // ---- screens ----

    /**
     * Signs in as the number and starts HomeActivity as the app does after sign-in.
     */
    public static ActivityController<HomeActivity> openHomeSignedIn(Context context, int msisdn) {
        signIn(context, msisdn);
        // setup() takes the screen through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(context)).setup();
    }

    /**
     * Pauses the screens a test opened (for HomeActivity this stops the home page's banner timer).
     */
    public static void pauseAll(List<? extends ActivityController<?>> screens) {
        for (ActivityController<?> screen : screens) {
            screen.pause();
        }
    }

    /**
     * The activity's fragment of this type (e.g. a page of HomeActivity); fails if there is none.
     */
    public static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        // The first fragment of the type is returned, in the manager's order.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
    }

    /**
     * Waits until the activity has started another one and returns its intent.
     */
    public static Intent nextStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        // Each call takes the intent off the shadow's queue, so the one found is kept in the array
        // the lambda writes to.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    // ---- dialogs ----

    /**
     * Types the entry into the dialog's first entry field, taps its Submit and idles the main looper.
     */
    public static void submitDialogEntry(Dialog dialog, String entry) {
        ((TextView) dialog.findViewById(R.id.etDialogEntry1)).setText(entry);
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        // This runs only what is already due; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The error shown under the dialog's first entry field, or null.
     */
    public static String dialogEntryError(Dialog dialog) {
        CharSequence error = ((TextInputLayout) dialog.findViewById(R.id.tipDialogEntry1)).getError();
        return error == null ? null : error.toString();
    }

    // ---- Snackbars ----

    /**
     * The shown Snackbar text of the screen, or null.
     */
    public static String snackbarText(Activity activity) {
        // This finds the first Snackbar text view in the window; when two are showing, use
        // snackbars().
        TextView bar = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    /**
     * The texts of the Snackbars showing in the activity's window.
     */
    public static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectSnackbarTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectSnackbarTexts(View view, List<String> texts) {
        if (view.getId() == android.support.design.R.id.snackbar_text && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectSnackbarTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Waits until a Snackbar with this text shows; the clock moves on meanwhile, so an earlier
     * Snackbar can time out and make room for it.
     */
    public static void waitForSnackbar(Activity activity, String message) {
        idleUntil(() -> {
            // Each round moves the looper's clock 50 ms, so Snackbar durations run out while
            // waiting; the 20 s limit still applies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return findSnackbarText(activity.getWindow().getDecorView(), message);
        });
    }

    /**
     * Lets the Snackbars on screen time out. SnackbarManager holds a queued Snackbar only weakly,
     * so a second message shown while the first is still up can be garbage-collected before its
     * turn; a job that shows two messages waits for the first to go.
     */
    public static void waitForSnackbarsToGo(Activity activity) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A null message matches any Snackbar text, so this waits until none shows; the clock
            // moves 100 ms per round.
            return !findSnackbarText(activity.getWindow().getDecorView(), null);
        });
    }

    /**
     * True if a Snackbar text view at or below the view shows the message (any text when the
     * message is null).
     */
    public static boolean findSnackbarText(View view, String message) {
        // The id alone picks the view; the cast and text read happen only when a message is given.
        if (view.getId() == android.support.design.R.id.snackbar_text
                && (message == null || message.equals(((TextView) view).getText().toString()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findSnackbarText(group.getChildAt(i), message)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forgets the Snackbars of earlier tests: Robolectric drops their pending time-outs with the
     * old main looper, so SnackbarManager would otherwise still count one of them as showing.
     */
    private static void resetSnackbarManager() {
        try {
            // The class is found by name and its static instance cleared through reflection, so a
            // later getInstance builds a new manager with nothing showing.
            java.lang.reflect.Field manager = Class.forName("android.support.design.widget.SnackbarManager")
                    .getDeclaredField("sSnackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] seedNames(int msisdn) {
        switch (msisdn) {
            case 57000001:
                return new String[]{"Asha", "Ramdin"};
            case 57000002:
                return new String[]{"Ravi", "Doobur"};
            case 57000003:
                return new String[]{"Priya", "Seeruttun"};
            case 57000004:
                return new String[]{"Kevin", "Li Wan Po"};
            default:
                return new String[]{"Lorsano", "User"};
        }
    }
}
