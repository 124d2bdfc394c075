package com.lorsano.myemtel.views;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter for amounts: at most the given number of digits before the decimal point and after
 * it, e.g. (5, 2) allows 12345.67. An edit that would break the rule is refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
        // Both parts may be empty, so "" and "." pass while the user is still typing. With (5, 2),
        // "123456" fails.
        pattern = Pattern.compile("^[0-9]{0," + digitsBeforePoint + "}(\\.[0-9]{0," + digitsAfterPoint + "})?$");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole text as it would be after the edit is checked, not just the typed part.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (pattern.matcher(result).matches()) {
            // null keeps the edit as it is.
            return null;
        }
        // Keeps what the edit would have replaced (nothing for a plain insertion).
        return dest.subSequence(dstart, dend);
    }
}
