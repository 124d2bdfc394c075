/*
 * Exercises RechargeActivity with Robolectric. Each test runs on a freshly built screen, signed in
 * as Asha, with the customer type preset. A tile tap opens either the PIN dialog directly or, for
 * the other-amount tile, an amount dialog that leads on to the PIN dialog. The tests compare each
 * dialog's heading or error with the container strings. After a valid PIN they check the success
 * snackbar and the main balance read back from the server.
 */
package com.lorsano.myemtel.activity;

import static com.lorsano.myemtel.ServerTestSupport.dialogEntryError;
import static com.lorsano.myemtel.ServerTestSupport.gtm;
import static com.lorsano.myemtel.ServerTestSupport.mainBalance;
import static com.lorsano.myemtel.ServerTestSupport.signInApplication;
import static com.lorsano.myemtel.ServerTestSupport.submitDialogEntry;
import static com.lorsano.myemtel.ServerTestSupport.waitForSnackbar;
import static com.lorsano.myemtel.ServerTestSupport.waitForSnackbarsToGo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Lorsano Cash airtime recharge (RechargeActivity) against the stand-in server: tiles and the
 * "other" amount, for the user's own number and for another number, paid with the wallet PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Three test numbers: Asha is signed in, and Ravi and Priya serve as other numbers to
     * recharge.
     */
    private static final int ASHA = 57000001;
    private static final int RAVI = 57000002;
    private static final int PRIYA = 57000003;

    private Context context;
    private Activity activity;

    @Before
    public void setUp() {
        context = signInApplication(ASHA);
        // What Home stores from its own-number lookup before the Lorsano Cash page opens this screen.
        AppPreferences.setCustomerType(context, "Prepaid");
        // The screen is built after the preference is set, so it reads "Prepaid" when it starts.
        activity = Robolectric.buildActivity(RechargeActivity.class, RechargeActivity.createIntent(context)).setup().get();
    }

    @Test
    public void quickTopUpTileRechargesOwnNumberAfterAValidPin() {
        double before = mainBalance(context, ASHA);
        // The first quick top-up entry in the stored metadata gives the amount the first plan tile
        // must add.
        int amount = AppPreferences.getMetaData(context).getQuickTopUpData().get(0).getQTP_amount();
        // With the own-number option, the number field starts filled with the signed-in number.
        assertEquals(String.valueOf(ASHA), text(R.id.etMobNumber));

        Dialog pinDialog = tapTile(R.id.tvPlan1);
        assertEquals(gtm("label_enterPin"), ((TextView) pinDialog.findViewById(R.id.tvDialogHeading)).getText().toString());
        // Three digits is refused with an error on the dialog entry, and the dialog stays open for
        // the next try.
        submitDialogEntry(pinDialog, "123");
        assertEquals(gtm("label_notVaidPin"), dialogEntryError(pinDialog));
        submitDialogEntry(pinDialog, "1234");

        waitForSnackbar(activity, gtm("label_requestCaptured"));
        assertEquals(before + amount, mainBalance(context, ASHA), 0.001);
    }

    @Test
    public void packTileForAnotherNumberRefusesPostpaidAndRechargesPrepaid() {
        double before = mainBalance(context, PRIYA);
        int amount = AppPreferences.getMetaData(context).getRechargePackList().get(0).getQTP_amount();
        activity.findViewById(R.id.rbOther).performClick();
        // Choosing another number leaves the number field empty.
        assertEquals("", text(R.id.etMobNumber));

        setText(R.id.etMobNumber, String.valueOf(RAVI));
        submitDialogEntry(tapTile(R.id.tvRecharge1), "1234");
        // Ravi's number is refused with the recharge error snackbar, and no balance is checked for
        // it.
        waitForSnackbar(activity, gtm("label_echargeError"));

        // The second attempt starts only after the error snackbar has gone.
        waitForSnackbarsToGo(activity);
        setText(R.id.etMobNumber, String.valueOf(PRIYA));
        submitDialogEntry(tapTile(R.id.tvRecharge1), "1234");
        waitForSnackbar(activity, gtm("label_requestCaptured"));
        assertEquals(before + amount, mainBalance(context, PRIYA), 0.001);
    }

    @Test
    public void otherAmountRechargesOwnNumberWithTheTypedAmount() {
        double before = mainBalance(context, ASHA);
        Dialog amountDialog = tapTile(R.id.tvRecharge3);
        assertEquals(gtm("dialog_rechargeScreen_headerEnterAmount"), ((TextView) amountDialog.findViewById(R.id.tvDialogHeading)).getText().toString());
        // An empty amount is refused with an error on the amount dialog.
        submitDialogEntry(amountDialog, "");
        assertEquals(gtm("err_rechargeScreen_validAmount"), dialogEntryError(amountDialog));
        submitDialogEntry(amountDialog, "35");

        Dialog pinDialog = ShadowDialog.getLatestDialog();
        // After a valid amount, the latest dialog must be a new, showing one: the PIN dialog.
        assertTrue(pinDialog != amountDialog && pinDialog.isShowing());
        submitDialogEntry(pinDialog, "1234");
        waitForSnackbar(activity, gtm("label_requestCaptured"));
        assertEquals(before + 35, mainBalance(context, ASHA), 0.001);
    }

    /**
     * Taps a tile after the screen's 1-second double-tap guard has passed, and returns the
     * dialog it opens.
     */
    private Dialog tapTile(int id) {
        // Idling 1100 ms passes the 1-second guard, and the dialog is shown to be new by comparing
        // it with the one that was latest before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog != before && dialog.isShowing());
        return dialog;
    }

    private void setText(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
