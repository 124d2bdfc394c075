/*
 * Robolectric tests that run Lorsano Cash account screens as a signed-in user and check the
 * outcome through server reads: wallet balances and the remaining bill after paying each biller,
 * the text of the last SMS after the statement and balance requests, acceptance of a changed PIN,
 * and the secret word the server holds. Clicks, PIN entry, waits for dialog text, closing with OK
 * and string lookups come from LorsanoCashTest and act on the latest dialog. Each test signs in as
 * ASHA in setUp. The PIN and secret word tests switch to OWN, and the PIN test sets that wallet's
 * PIN back to 5555 at the end.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.customer;
import static com.lorsano.myemtel.ServerTestSupport.lastSms;
import static com.lorsano.myemtel.ServerTestSupport.signInApplication;
import static com.lorsano.myemtel.ServerTestSupport.walletBalance;
import static com.lorsano.myemtel.activity.LorsanoCashTest.awaitDialogText;
import static com.lorsano.myemtel.activity.LorsanoCashTest.click;
import static com.lorsano.myemtel.activity.LorsanoCashTest.closeWithOk;
import static com.lorsano.myemtel.activity.LorsanoCashTest.gtm;
import static com.lorsano.myemtel.activity.LorsanoCashTest.submitPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.ServerTestSupport;
import com.lorsano.myemtel.httpClient.ApiUrls;
import com.lorsano.myemtel.httpClient.HttpUrlConnectionUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.ChangePinModel;
import com.lorsano.myemtel.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * Lorsano Cash account jobs as a user runs them against the stand-in server: bill payment (every
 * biller and the online page), mini statement and query balance, change PIN, change secret word.
 * PIN and secret word changes use 57000005, a wallet no other test uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LorsanoCashAccountTest {

    /**
     * ASHA pays the bills and reads statements, RAVI's number carries the Lorsano bill, and OWN is
     * the wallet whose PIN and secret word change.
     */
    private static final int ASHA = 57000001;
    private static final int RAVI = 57000002;
    private static final int OWN = 57000005;

    private Context app;

    @Before
    public void setUp() {
        // Signs in as ASHA before each test; two tests then switch to OWN with signIn.
        app = signInApplication(ASHA);
    }

    @Test
    public void billPaymentPaysEveryBillerSettlesTheLorsanoBillAndOpensTheOnlinePage() throws Exception {
        // The amount RAVI owes, read before paying; it must be above zero, or paying it and
        // finding zero afterwards would prove nothing.
        String due = billedInfo().getString("amount");
        assertTrue("57000002 has no unpaid bill left", Double.parseDouble(due) > 0);
        // Each row holds the biller's radio button id, the account reference and the amount typed.
        // The Lorsano row pays exactly what is due, so the bill must read 0 afterwards.
        Object[][] bills = {
                {R.id.rbLorsano, String.valueOf(RAVI), due},
                {R.id.rbCWA, "CW120045", "120.50"},
                {R.id.rbCEB, "CEB778899", "85"},
                {R.id.rbMCVision, "7200456", "99"},
                {R.id.rbILA, "3724001", "150"}};
        for (Object[] bill : bills) {
            // Read again for each biller so every payment's deduction is checked on its own, e.g.
            // 1000 before the CEB row must become 915.
            double before = walletBalance(app, ASHA, "1234");
            ActivityController<BillPaymentActivity> controller = Robolectric.buildActivity(BillPaymentActivity.class,
                    BillPaymentActivity.createIntent(app)).setup();
            Activity screen = controller.get();
            screen.findViewById((int) bill[0]).performClick();
            EditText account = screen.findViewById(R.id.etBillPaymentAccountNumber);
            ((EditText) screen.findViewById(R.id.etBillPaymentEnterAmount)).setText((String) bill[2]);
            if ((int) bill[0] == R.id.rbLorsano) {
                // For the Lorsano biller a number containing a dash is refused first with
                // err_billPayment_enterAlphanumericMobileNumber, then the plain number is typed.
                account.setText("57-000002");
                click(screen.findViewById(R.id.btNext));
                assertEquals(gtm("err_billPayment_enterAlphanumericMobileNumber"),
                        String.valueOf(((TextInputLayout) screen.findViewById(R.id.tipAccountNumberLayout)).getError()));
            }
            account.setText((String) bill[1]);
            // Only CWA asks for a billing period.
            if ((int) bill[0] == R.id.rbCWA) {
                pickPeriod(screen);
            }
            click(screen.findViewById(R.id.btNext));
            // The payment goes through with PIN 1234, and the success dialog is closed with OK
            // before the balance is checked.
            submitPin("1234");
            awaitDialogText("dialog_text_requestSuccess");
            closeWithOk(controller);
            assertEquals(before - Double.parseDouble((String) bill[2]), walletBalance(app, ASHA, "1234"), 0.001);
        }
        assertEquals(0, Double.parseDouble(billedInfo().getString("amount")), 0.001);

        Activity screen = Robolectric.buildActivity(BillPaymentActivity.class, BillPaymentActivity.createIntent(app)).setup().get();
        screen.findViewById(R.id.rbCWA).performClick();
        // Choosing online payment with CWA selected starts PaymentWebActivity while the form stays
        // set up for a CWA reference and period.
        screen.findViewById(R.id.rbOnlinePayment).performClick();
        // Back from the page, CWA is still set up for its reference and period.
        assertEquals(gtm("hint_billPayment_enterCustomerAccountNumber"),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.tipAccountNumberLayout)).getHint()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tipPeriod).getVisibility());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentWebActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(PaymentWebActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // An image of the page failing to load leaves the page up.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, image, null);
        assertEquals(ApiUrls.getPostpaidOnlinePaymentUrl(), shadowOf(webView).getLastLoadedUrl());
        // Fetches the page directly with a GET to check that its body contains "Online payment".
        assertTrue(HttpUrlConnectionUtil.callingGet(ApiUrls.getPostpaidOnlinePaymentUrl(), new HashMap<>(), false)
                .getResponseMessage().contains("Online payment"));
    }

    @Test
    public void miniStatementAndQueryBalanceAnswerTheRightPinAndRejectAShortOne() {
        Activity screen = Robolectric.buildActivity(MyAccountLorsanoCashActivity.class, MyAccountLorsanoCashActivity.createIntent(app)).setup().get();
        // The statement and the balance reach the user by SMS.
        String[] sms = {"Mini statement for " + ASHA + ":.* balance Rs [0-9]+\\.[0-9]{2}\\.", "Your Lorsano Cash balance is Rs [0-9]+\\.[0-9]{2}\\."};
        int[] cards = {R.id.cvMiniStatement, R.id.cvQueryBalance};
        for (int i = 0; i < cards.length; i++) {
            click(screen.findViewById(cards[i]));
            // A three-digit PIN is refused with label_notVaidPin before the right one is tried on
            // the same dialog.
            submitPin("123");
            TextInputLayout pin = ShadowDialog.getLatestDialog().findViewById(R.id.tipDialogEntry1);
            assertEquals(gtm("label_notVaidPin"), String.valueOf(pin.getError()));
            submitPin("1234");
            awaitDialogText("dialog_text_requestSuccess");
            // Closes the success dialog before the next card is tapped.
            ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
            assertTrue(lastSms(ASHA), lastSms(ASHA).matches(sms[i]));
        }
    }

    @Test
    public void changePinRefusesAMismatchAndTheNewPinWorksAfterwards() throws Exception {
        ServerTestSupport.signIn(app, OWN);
        Activity screen = Robolectric.buildActivity(MyAccountLorsanoCashActivity.class, MyAccountLorsanoCashActivity.createIntent(app)).setup().get();
        click(screen.findViewById(R.id.cvChangePin));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etDialogEntry1)).setText("5555");
        ((EditText) dialog.findViewById(R.id.etDialogEntry2)).setText("6789");
        EditText confirm = dialog.findViewById(R.id.etDialogEntry3);
        confirm.setText("6780");
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals(gtm("err_confirmPinMismatch"), String.valueOf(((TextInputLayout) dialog.findViewById(R.id.tipDialogEntry3)).getError()));
        confirm.setText("6789");
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        awaitDialogText("dialog_text_requestSuccess");

        // Reads the balance with the new PIN; the value is not checked, only that the call
        // returns.
        walletBalance(app, OWN, "6789");
        // Changes the PIN back from 6789 to 5555 directly through WebServices, with both PINs
        // encrypted, so the wallet starts at 5555 again; a responseCode of 9000 is expected.
        ChangePinModel back = new ChangePinModel();
        back.setUserName(OWN);
        back.setPin(Utils.encrypt(app, "6789"));
        back.setNewpin(Utils.encrypt(app, "5555"));
        assertEquals(9000, new JSONObject(WebServices.getChangePinRequest(back, app).getResponseMessage()).getInt("responseCode"));
    }

    @Test
    public void changeSecretWordStoresTheNewWordAndRefusesAShortOne() throws Exception {
        ServerTestSupport.signIn(app, OWN);
        Activity screen = Robolectric.buildActivity(MyAccountLorsanoCashActivity.class, MyAccountLorsanoCashActivity.createIntent(app)).setup().get();
        click(screen.findViewById(R.id.cvChangeSecret));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText word = dialog.findViewById(R.id.etDialogEntrySecretWord);
        // The four-letter word KIWI, with PIN 5555, must be refused with
        // err_myAccount_enterNewSecretWord.
        word.setText("KIWI");
        ((EditText) dialog.findViewById(R.id.etDialogEntry2)).setText("5555");
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        assertEquals(gtm("err_myAccount_enterNewSecretWord"),
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.tipDialogEntrySecretWord)).getError()));
        // GUAVA plus nanoTime modulo 1000 adds up to three digits, e.g. GUAVA427, so the new word
        // likely differs from the word stored in an earlier run.
        String newWord = "GUAVA" + System.nanoTime() % 1000;
        word.setText(newWord);
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        awaitDialogText("dialog_text_requestSuccess");
        assertEquals(newWord, serverSecretWord(OWN));
    }

    /** Touches the period field and confirms the month/year picker as it opens. */
    private static void pickPeriod(Activity screen) {
        EditText period = screen.findViewById(R.id.etPeriod);
        // A touch-up event at (0, 0) opens the picker, and idling the main looper lets its
        // fragment be added before it is looked up by tag.
        period.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentByTag("MonthYearPickerDialog");
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(period.getText().toString(), period.getText().toString().matches("\\d{4}/\\d{2}"));
    }

    /** 57000002's current bill as the server reports it (BilledInfo). */
    private JSONObject billedInfo() throws Exception {
        // Asks the server for RAVI's bill and returns the BilledInfo object inside data.
        return new JSONObject(WebServices.getBillInfo(customer(RAVI), app).getResponseMessage())
                .getJSONObject("data").getJSONObject("BilledInfo");
    }

    /** The secret word the stand-in server holds for the wallet (read from its state). */
    private static String serverSecretWord(int msisdn) throws Exception {
        // Reflection reaches the server's private state field, calls its wallet(int) method and
        // reads that wallet's secretWord field; renaming any of these breaks this helper.
        Object server = ServerTestSupport.server();
        Field stateField = server.getClass().getDeclaredField("state");
        stateField.setAccessible(true);
        Object state = stateField.get(server);
        Method walletOf = state.getClass().getDeclaredMethod("wallet", int.class);
        walletOf.setAccessible(true);
        Object wallet = walletOf.invoke(state, msisdn);
        Field word = wallet.getClass().getDeclaredField("secretWord");
        word.setAccessible(true);
        return (String) word.get(wallet);
    }
}
