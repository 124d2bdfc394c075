package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.idleUntil;
import static com.lorsano.myemtel.ServerTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Lorsano Cash airtime recharge (RechargeActivity) against the stand-in server: tiles and the
 * "other" amount, for the user's own number and for another number, paid with the wallet PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private static final int ASHA = 57000001;
    private static final int RAVI = 57000002;
    private static final int PRIYA = 57000003;

    private Context context;
    private Activity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resetSnackbarManager();
        signIn(context, ASHA);
        // What Home stores from its own-number lookup before the Lorsano Cash page opens this screen.
        AppPreferences.setCustomerType(context, "Prepaid");
        activity = Robolectric.buildActivity(RechargeActivity.class, RechargeActivity.createIntent(context)).setup().get();
    }

    @Test
    public void quickTopUpTileRechargesOwnNumberAfterAValidPin() {
        double before = mainBalance(ASHA);
        int amount = AppPreferences.getMetaData(context).getQuickTopUpData().get(0).getQTP_amount();
        assertEquals(String.valueOf(ASHA), text(R.id.etMobNumber));

        Dialog pinDialog = tapTile(R.id.tvPlan1);
        assertEquals(gtm("label_enterPin"), ((TextView) pinDialog.findViewById(R.id.tvDialogHeading)).getText().toString());
        submit(pinDialog, "123");
        assertEquals(gtm("label_notVaidPin"), error(pinDialog));
        submit(pinDialog, "1234");

        waitForSnackbar(gtm("label_requestCaptured"));
        assertEquals(before + amount, mainBalance(ASHA), 0.001);
    }

    @Test
    public void packTileForAnotherNumberRefusesPostpaidAndRechargesPrepaid() {
        double before = mainBalance(PRIYA);
        int amount = AppPreferences.getMetaData(context).getRechargePackList().get(0).getQTP_amount();
        activity.findViewById(R.id.rbOther).performClick();
        assertEquals("", text(R.id.etMobNumber));

        setText(R.id.etMobNumber, String.valueOf(RAVI));
        submit(tapTile(R.id.tvRecharge1), "1234");
        waitForSnackbar(gtm("label_echargeError"));

        waitForSnackbarsToGo();
        setText(R.id.etMobNumber, String.valueOf(PRIYA));
        submit(tapTile(R.id.tvRecharge1), "1234");
        waitForSnackbar(gtm("label_requestCaptured"));
        assertEquals(before + amount, mainBalance(PRIYA), 0.001);
    }

    @Test
    public void otherAmountRechargesOwnNumberWithTheTypedAmount() {
        double before = mainBalance(ASHA);
        Dialog amountDialog = tapTile(R.id.tvRecharge3);
        assertEquals(gtm("dialog_rechargeScreen_headerEnterAmount"), ((TextView) amountDialog.findViewById(R.id.tvDialogHeading)).getText().toString());
        submit(amountDialog, "");
        assertEquals(gtm("err_rechargeScreen_validAmount"), error(amountDialog));
        submit(amountDialog, "35");

        Dialog pinDialog = ShadowDialog.getLatestDialog();
        assertTrue(pinDialog != amountDialog && pinDialog.isShowing());
        submit(pinDialog, "1234");
        waitForSnackbar(gtm("label_requestCaptured"));
        assertEquals(before + 35, mainBalance(ASHA), 0.001);
    }

    /**
     * Taps a tile after the screen's 1-second double-tap guard has passed, and returns the
     * dialog it opens.
     */
    private Dialog tapTile(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog != before && dialog.isShowing());
        return dialog;
    }

    private static void submit(Dialog dialog, String entry) {
        ((TextView) dialog.findViewById(R.id.etDialogEntry1)).setText(entry);
        dialog.findViewById(R.id.tvDialogSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(Dialog dialog) {
        CharSequence error = ((TextInputLayout) dialog.findViewById(R.id.tipDialogEntry1)).getError();
        return error == null ? null : error.toString();
    }

    private void setText(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until a Snackbar with this text shows; the clock moves on meanwhile, so an earlier
     * Snackbar can time out and make room for it.
     */
    /**
     * Lets the Snackbars on screen time out. SnackbarManager holds a queued Snackbar only weakly,
     * so a second message shown while the first is still up can be garbage-collected before its
     * turn; a job that shows two messages waits for the first to go.
     */
    private void waitForSnackbarsToGo() {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !findText(activity.getWindow().getDecorView(), null);
        });
    }

    private void waitForSnackbar(String message) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return findText(activity.getWindow().getDecorView(), message);
        });
    }

    private static boolean findText(View view, String message) {
        if (view.getId() == android.support.design.R.id.snackbar_text
                && (message == null || message.equals(((TextView) view).getText().toString()))) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), message)) {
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
    static void resetSnackbarManager() {
        try {
            java.lang.reflect.Field manager = Class.forName("android.support.design.widget.SnackbarManager")
                    .getDeclaredField("sSnackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String gtm(String key) {
        return GTMController.getInstance().getString(key);
    }

    /**
     * The number's main balance as the server reports it now.
     */
    private double mainBalance(int msisdn) {
        AccountBalanceRequestModel request = new AccountBalanceRequestModel();
        request.setUserName(msisdn);
        String body = WebServices.getAccountBalance(request, context).getResponseMessage();
        JsonObject data = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
        String amount = data.getAsJsonObject("Prepaid Main").get("Amount").getAsString();
        return Double.parseDouble(amount.replaceAll("[^0-9.]", ""));
    }
}
