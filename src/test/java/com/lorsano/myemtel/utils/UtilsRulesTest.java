/*
 * Runs under Robolectric, so the Application has started and GTMController already answers from
 * its default container when the first test reads the limit message. The checked helper primes a
 * TextInputLayout with an earlier error before validating, so each accepted amount must actively
 * clear it. The type helper feeds DecimalDigitsInputFilter an insertion at the end of the current
 * text, as typing would.
 */
package com.lorsano.myemtel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.text.SpannedString;
import android.view.ContextThemeWrapper;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.views.DecimalDigitsInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the money and sign-in jobs rest on: the 1..10000 amount limit, e-mail, name and
 * account-number checks, the 5.2 amount input filter, the rooted-phone test and the shared progress
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void amountLimitRefusesOutsideOneToTenThousandAndClearsOtherwise() {
        // The expected text comes from the container, not a literal; the emptiness check stops the
        // refused cases from comparing against "", which would not show that the limit message was
        // set.
        String message = GTMController.getInstance().getString(EMTELTAG.ERROR_AmountLimit);
        assertFalse(message.isEmpty());
        // "0" and "0.5" fall below 1, "10001" and "10000.01" above 10000, so 10000 is the top
        // value allowed; "." is refused as well.
        String[] refused = {"0", "0.5", "10001", "10000.01", "."};
        // "" counts as accepted: an empty field clears the error instead of showing the limit
        // message.
        String[] accepted = {"1", "10000", "99.50", ""};
        for (String amount : refused) {
            TextInputLayout layout = checked(amount);
            assertTrue(amount, layout.isErrorEnabled());
            assertEquals(amount, message, String.valueOf(layout.getError()));
        }
        for (String amount : accepted) {
            TextInputLayout layout = checked(amount);
            // checked set "an earlier error" first, so these asserts prove the check switches the
            // error off and clears it.
            assertFalse(amount, layout.isErrorEnabled());
            assertNull(amount, layout.getError());
        }
    }

    @Test
    public void emailNameAndAccountNumberChecks() {
        assertTrue(ValidationUtils.validateEMail("asha.ramdin@example.com"));
        assertFalse(ValidationUtils.validateEMail("asha@"));
        assertFalse(ValidationUtils.validateEMail("asha example.com"));
        assertFalse(ValidationUtils.validateEMail(""));

        assertTrue(ValidationUtils.validName("Asha"));
        assertTrue(ValidationUtils.validName("D'Souza-Lee Ann"));
        // Empty passes so that the sign-in screen shows its own "enter your name" message.
        assertTrue(ValidationUtils.validName(""));
        assertFalse(ValidationUtils.validName("Asha1"));
        // Spaces alone are refused although "" passes, so blank text is not treated as empty.
        assertFalse(ValidationUtils.validName("  "));

        assertTrue(ValidationUtils.validateAlphaNum("CEB12345"));
        assertFalse(ValidationUtils.validateAlphaNum("CEB-12"));
        // Unlike validName, an empty account number is refused.
        assertFalse(ValidationUtils.validateAlphaNum(""));
    }

    @Test
    public void amountFilterAllowsFiveDigitsAndTwoDecimals() {
        DecimalDigitsInputFilter filter = new DecimalDigitsInputFilter(5, 2);
        // Under the InputFilter contract null keeps the typed text; "12345" then "." is allowed
        // because the point adds no integer digit.
        assertNull(type(filter, "1234", "5"));
        assertNull(type(filter, "12345", "."));
        assertNull(type(filter, "12345.6", "7"));
        assertNull(type(filter, "", "99.5"));
        // An empty result drops the typed text: a sixth integer digit, a third decimal, or a
        // second point.
        assertEquals("", type(filter, "12345", "6").toString());
        assertEquals("", type(filter, "12.34", "5").toString());
        assertEquals("", type(filter, "12.3", ".").toString());
        // Deleting the point of 12345.67 would leave seven digits: the point stays.
        assertEquals(".", filter.filter("", 0, 0, new SpannedString("12345.67"), 5, 6).toString());
    }

    @Test
    public void testKeysBuildCountsAsRooted() {
        ShadowBuild.setTags("release-keys");
        assertFalse(RootUtil.isDeviceRooted(RuntimeEnvironment.getApplication()));
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(RootUtil.isDeviceRooted(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void dismissClosesEveryProgressDialogShownBefore() {
        // setupActivity brings the activity to resumed, so the dialogs have a live window to
        // attach to.
        Activity activity = Robolectric.setupActivity(Activity.class);
        DialogUtils.showProgressDialog(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtils.showProgressDialogWithStatusBar(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        // This third dialog is shown directly; only the two progress dialogs are then checked as
        // closed.
        DialogUtils.showDialog(activity).show();
        DialogUtils.dismiss();
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }

    private static TextInputLayout checked(String amount) {
        // The design library's TextInputLayout needs an AppCompat theme, so the plain application
        // context is wrapped.
        TextInputLayout layout = new TextInputLayout(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light));
        layout.setErrorEnabled(true);
        layout.setError("an earlier error");
        ValidationUtils.checkAmountLimit(amount, layout);
        return layout;
    }

    private static CharSequence type(DecimalDigitsInputFilter filter, String text, String typed) {
        // Inserts at the end and replaces nothing; for example type(filter, "1234", "5") calls
        // filter("5", 0, 1, "1234", 4, 4).
        return filter.filter(typed, 0, typed.length(), new SpannedString(text), text.length(), text.length());
    }
}
