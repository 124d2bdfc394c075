package com.lorsano.myemtel.utils;

import android.support.design.widget.TextInputLayout;

import com.lorsano.myemtel.gtm.GTMController;

import java.util.regex.Pattern;

/**
 * Input checks shared by the forms: names, e-mail addresses, alphanumeric account numbers and the
 * 1..10000 amount limit.
 */
public class ValidationUtils {
    public static final double MIN_AMOUNT = 1;
    public static final double MAX_AMOUNT = 10000;

    // Letters (any script), spaces, dots, apostrophes and hyphens, with at least one letter.
    private static final Pattern NAME = Pattern.compile("^(?=.*\\p{L})[\\p{L} .'-]+$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern ALPHA_NUM = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * An empty name passes, so that callers show their own "enter a name" message for it; any
     * other text must be a name made of letters.
     */
    public static boolean validName(String name) {
        // A null name fails.
        return name != null && (name.isEmpty() || NAME.matcher(name).matches());
    }

    public static boolean validateEMail(String email) {
        // Surrounding spaces are ignored for the check only; the caller's text keeps them.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean validateAlphaNum(String text) {
        return text != null && ALPHA_NUM.matcher(text).matches();
    }

    /**
     * Shows the err_AmountLimit text on the layout when the amount is not a number from 1 to 10000
     * (decimals allowed), and clears the error otherwise. Empty text clears it too.
     */
    public static void checkAmountLimit(CharSequence amount, TextInputLayout layout) {
        String text = amount == null ? "" : amount.toString().trim();
        boolean withinLimit = true;
        if (!text.isEmpty()) {
            try {
                // parseDouble also takes forms such as "1e3" (1000, within limit) and "NaN", which
                // fails both comparisons.
                double value = Double.parseDouble(text);
                withinLimit = value >= MIN_AMOUNT && value <= MAX_AMOUNT;
            } catch (NumberFormatException e) {
                withinLimit = false;
            }
        }
        if (withinLimit) {
            layout.setError(null);
            layout.setErrorEnabled(false);
        } else {
            layout.setErrorEnabled(true);
            // The message text comes from GTMController, not from a string resource.
            layout.setError(GTMController.getInstance().getString(EMTELTAG.ERROR_AmountLimit));
        }
    }
}
