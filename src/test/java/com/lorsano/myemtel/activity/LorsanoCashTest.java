/*
 * Drives three Lorsano Cash screens through their own views against the server helpers in
 * ServerTestSupport, and checks wallet balances read from that server before and after each job.
 * Each test builds its screen with Robolectric, fills fields, taps through the click helper, then
 * answers the PIN dialog with submitPin. Success is found by polling for the success dialog's
 * text, and refusals by a snackbar or a field's error text. The static helpers at the end expect
 * the caller to idle the main looper between steps.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.lastSms;
import static com.lorsano.myemtel.ServerTestSupport.signInApplication;
import static com.lorsano.myemtel.ServerTestSupport.snackbarText;
import static com.lorsano.myemtel.ServerTestSupport.walletBalance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Lorsano Cash money jobs as a user runs them against the stand-in server: send money, pay a
 * merchant, and create a voucher / cash in / cash out.
 */
@RunWith(RobolectricTestRunner.class)
public class LorsanoCashTest {

    /**
     * Eight-digit mobile numbers of two test users; Asha is signed in for every test and Priya
     * receives money.
     */
    private static final int ASHA = 57000001;
    private static final int PRIYA = 57000003;

    private Context app;

    @Before
    public void setUp() {
        // Each test starts from a freshly signed-in application, so balances are read again at the
        // start of each test instead of being assumed.
        app = signInApplication(ASHA);
    }

    @Test
    public void sendMoneyMovesBothWalletsAndRejectsAShortNumber() {
        // Balances are read with each user's own PIN, 1234 for Asha and 1111 for Priya.
        double ashaBefore = walletBalance(app, ASHA, "1234");
        double priyaBefore = walletBalance(app, PRIYA, "1111");
        Activity screen = Robolectric.buildActivity(SendMoneyActivity.class, SendMoneyActivity.createIntent(app)).setup().get();

        screen.findViewById(R.id.rbRegisteredUser).performClick();
        EditText number = screen.findViewById(R.id.etSendMoneyGetPhoneNumber);
        // Seven digits, one short of the eight in PRIYA, so tapping Next must set the phone-number
        // error instead of opening the PIN dialog.
        number.setText("5700003");
        ((EditText) screen.findViewById(R.id.etSendMoneyEnterAmount)).setText("25");
        click(screen.findViewById(R.id.tvNext));
        assertEquals(gtm("label_loginScreen_login_phone_number_error_message"),
                String.valueOf(((TextInputLayout) screen.findViewById(R.id.tipPhoneNumber)).getError()));

        number.setText(String.valueOf(PRIYA));
        // A wrong PIN confirmed with Enter is refused, and no success is shown first.
        click(screen.findViewById(R.id.tvNext));
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        ((EditText) pinDialog.findViewById(R.id.etDialogEntry1)).setText("9999");
        // The wrong PIN is confirmed with the Enter key on the entry field, not with the Submit
        // view.
        pinDialog.findViewById(R.id.etDialogEntry1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal must not appear as a snackbar inside the PIN dialog; it is expected on the
        // screen itself.
        assertNull(pinDialog.findViewById(android.support.design.R.id.snackbar_text));
        idleUntil(() -> "Invalid PIN".equals(snackbarText(screen)));
        // Tapping Next again opens a fresh PIN dialog, which submitPin takes as the latest one.
        click(screen.findViewById(R.id.tvNext));
        submitPin("1234");
        awaitDialogText("message_requestSuccessfullyCaptured");

        // Both wallets move by exactly 25: for example, 300 and 50 become 275 and 75.
        assertEquals(ashaBefore - 25, walletBalance(app, ASHA, "1234"), 0.001);
        assertEquals(priyaBefore + 25, walletBalance(app, PRIYA, "1111"), 0.001);
    }

    @Test
    public void payMerchantFromTheListLowersTheWalletAndRejectsAShortPin() {
        double before = walletBalance(app, ASHA, "1234");
        Activity screen = Robolectric.buildActivity(PayMerchantActivity.class, PayMerchantActivity.createIntent(app)).setup().get();

        ((Spinner) screen.findViewById(R.id.spinnerSelectAccountType)).setSelection(1);
        // Running the main looper lets the spinner's selection callback fill in the till number of
        // the chosen list entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100101", ((EditText) screen.findViewById(R.id.etPayMerchantTillNumber)).getText().toString());
        ((EditText) screen.findViewById(R.id.etPayMerchantEnterAmount)).setText("40");
        click(screen.findViewById(R.id.tvNext));

        // Two digits is too short, so the dialog stays open with its error and the next submitPin
        // reuses the same dialog.
        submitPin("12");
        TextInputLayout pinLayout = ShadowDialog.getLatestDialog().findViewById(R.id.tipDialogEntry1);
        assertEquals(gtm("dialog_notValidPin"), String.valueOf(pinLayout.getError()));
        submitPin("1234");
        awaitDialogText("dialog_text_requestSuccess");

        assertEquals(before - 40, walletBalance(app, ASHA, "1234"), 0.001);
    }

    @Test
    public void voucherCashInAndCashOutEachMoveTheWalletAndAWrongPinIsRefused() {
        // The three arrays run in parallel: option i, its balance change, and the SMS pattern
        // expected after it, where null means no SMS is checked for cash in.
        int[] options = {R.id.rbMerchant, R.id.rbCashIn, R.id.rbCashOut};
        double[] moves = {-100, 500, -200};
        // The voucher and the cash out code reach the user by SMS.
        String[] sms = {"Voucher \\d{10} for Rs 100\\.00 created\\..*", null, "Cash out code \\d{6} for Rs 200\\.00: .*"};
        for (int i = 0; i < options.length; i++) {
            double before = walletBalance(app, ASHA, "1234");
            // Each round builds a new screen, so no state carries from one round into the next.
            ActivityController<CreateVoucherActivity> controller = Robolectric.buildActivity(CreateVoucherActivity.class,
                    CreateVoucherActivity.createIntent(app)).setup();
            Activity screen = controller.get();
            screen.findViewById(options[i]).performClick();
            EditText pin = screen.findViewById(R.id.etCreateVoucherPin);
            // Only the first round, the voucher, tries the wrong PIN 9999 before the right one.
            if (i == 0) {
                pin.setText("9999");
                click(screen.findViewById(R.id.tvSubmit));
                idleUntil(() -> "Invalid PIN".equals(snackbarText(screen)));
            }
            pin.setText("1234");
            click(screen.findViewById(R.id.tvSubmit));
            awaitDialogText("dialog_text_requestSuccess");
            // This round's screen is finished and destroyed before the next round starts.
            closeWithOk(controller);
            if (sms[i] != null) {
                // The last SMS is also the failure message, so a mismatch shows what actually
                // arrived.
                assertTrue(lastSms(ASHA), lastSms(ASHA).matches(sms[i]));
            }
            assertEquals(before + moves[i], walletBalance(app, ASHA, "1234"), 0.001);
        }
    }

    // ---- helpers shared with LorsanoCashAccountTest ----

    /** The container text for the key (never empty for the keys these tests use). */
    static String gtm(String key) {
        String text = GTMController.getInstance().getString(key);
        // Failing on an empty text stops later equals checks from passing on two empty strings.
        assertFalse("no container text for " + key, text.isEmpty());
        return text;
    }

    /** Taps a view guarded by a 1000 ms double-tap check, after letting that time pass. */
    static void click(View view) {
        // 1100 ms is 100 ms over the guard's 1000 ms, so the tap is never swallowed as a double
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(view.isEnabled());
        view.performClick();
        // Idling afterwards runs whatever the click posted, such as opening a dialog or setting an
        // error.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN into the open PIN dialog (its first entry) and taps its Submit. */
    static void submitPin(String pin) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if no PIN dialog is open.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etDialogEntry1)).setText(pin);
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
    }

    /** Waits for the success dialog (dialog_singleoption_text) showing the container text. */
    static void awaitDialogText(String key) {
        final String text = gtm(key);
        // Polls until the latest dialog is showing and its body equals the text; a dialog without
        // tvDialogText keeps the wait going.
        idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return false;
            }
            TextView body = dialog.findViewById(R.id.tvDialogText);
            return body != null && text.equals(body.getText().toString());
        });
    }

    /** Taps OK on the success dialog (the screen goes back) and ends the screen's lifecycle. */
    static void closeWithOk(ActivityController<?> controller) {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogSubmit).performClick();
        // Tapping OK must already have finished the activity; the controller then runs the rest of
        // the lifecycle so the screen is torn down.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
