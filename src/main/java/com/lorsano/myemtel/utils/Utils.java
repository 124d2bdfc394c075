package com.lorsano.myemtel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;
import com.lorsano.myemtel.model.MetaData;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers shared by the screens: network check, phone number cleaning, PIN and password
 * encryption, view helpers and formatting.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * What trimPhoneNumber answers for a number that is not a Lorsano number.
     */
    public static final String INVALID_NUMBER = "00000000";

    /**
     * With the country code a number is 3 + 8 = 11 digits.
     */
    private static final String COUNTRY_CODE = "230";
    private static final int NUMBER_LENGTH = 8;

    private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * True when the phone has a connected network.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Keeps the digits, drops a leading international prefix ("00" or "+") and the country code,
     * and returns the 8-digit number when its prefix is one of the metadata's lorsanoPrefix
     * values, else "00000000". Without stored metadata every 8-digit number is accepted.
     */
    public static String trimPhoneNumber(String number, Context context) {
        if (number == null) {
            return INVALID_NUMBER;
        }
        // Drops spaces, dashes and "+". For example, "+230 1234-5678" becomes "23012345678".
        String digits = number.replaceAll("[^0-9]", "");
        // "+" has already gone with the other non-digits, so only a leading "00" needs stripping
        // here.
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        // Stripped only when exactly 11 digits remain. An 8-digit number that itself starts with
        // 230 is kept whole.
        if (digits.length() == COUNTRY_CODE.length() + NUMBER_LENGTH && digits.startsWith(COUNTRY_CODE)) {
            digits = digits.substring(COUNTRY_CODE.length());
        }
        if (digits.length() != NUMBER_LENGTH) {
            return INVALID_NUMBER;
        }
        MetaData metaData = AppPreferences.getMetaData(context);
        List<Integer> prefixes = metaData == null ? null : metaData.getLorsanoPrefix();
        // No metadata, or an empty prefix list, accepts any 8 digits.
        if (prefixes == null || prefixes.isEmpty()) {
            return digits;
        }
        for (Integer prefix : prefixes) {
            // Each prefix is compared as decimal text. A null entry is skipped.
            if (prefix != null && digits.startsWith(String.valueOf(prefix))) {
                return digits;
            }
        }
        return INVALID_NUMBER;
    }

    /**
     * RSA/ECB/PKCS1Padding encryption with the public key of the app's server certificate
     * (MyLorsanoApplicationClass.getCertificate()), Base64 without line breaks. Null if it fails.
     */
    public static String encrypt(Context context, String text) {
        InputStream certificate = null;
        try {
            // Needs the application object to be MyLorsanoApplicationClass, or the cast throws and
            // the method returns null.
            certificate = ((MyLorsanoApplicationClass) context.getApplicationContext()).getCertificate();
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(certificate);
            PublicKey publicKey = x509.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS1 padding limits the input to the key size in bytes minus 11, for example 245
            // bytes for a 2048-bit key. Longer text throws, and the method returns null.
            byte[] encrypted = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        } finally {
            // The certificate stream is closed on success and on failure alike.
            if (certificate != null) {
                try {
                    certificate.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * AES/ECB/PKCS5Padding encryption with the 16-character key of string resource aes_key,
     * Base64 without line breaks. Null if it fails.
     */
    public static String AESencrypt(Context context, String text) {
        try {
            // US-ASCII gives one byte per character, so 16 characters give a 128-bit key. A key of
            // another length than 16, 24 or 32 bytes makes init throw, and the method returns
            // null.
            byte[] key = context.getString(R.string.aes_key).getBytes(Charset.forName("US-ASCII"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "AESencrypt failed", e);
            return null;
        }
    }

    /**
     * Shows the view and unfolds it from its top edge. The layout is not changed, so the view is
     * fully in place whether or not the animation runs.
     */
    public static void expand(View view) {
        view.setVisibility(View.VISIBLE);
        // Scales height only, from 0 to 1, with the pivot on the top edge (0 relative to the
        // view).
        ScaleAnimation animation = new ScaleAnimation(1f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * For an activity's dispatchTouchEvent: a touch outside the focused edit text clears its
     * focus and hides the keyboard.
     */
    public static void removeEditTextFocus(Activity activity, MotionEvent event) {
        View focused = activity.getCurrentFocus();
        // Only an EditText's focus is cleared. Any other focused view is left alone.
        if (!(focused instanceof EditText)) {
            return;
        }
        Rect bounds = new Rect();
        focused.getGlobalVisibleRect(bounds);
        // A touch inside the focused field keeps the focus and the keyboard.
        if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            focused.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.625 gives 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Short English month name for 1..12 ("Jan".."Dec"); "" for any other value.
     */
    public static String getMonthName(int month) {
        if (month < 1 || month > 12) {
            return "";
        }
        return MONTH_NAMES[month - 1];
    }

    /**
     * Opens the contact picker (phone numbers); the pick comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void openPhoneBook(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Only an activity can get a result back. From any other context the picker starts as a
        // new task, and no result returns.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Rounds half up to the given number of decimals, e.g. (12.345, 2) gives 12.35.
     */
    public static double roundToDecimals(double value, int decimals) {
        // Going through Double.toString rounds the number as written. For example, 12.345 gives
        // 12.35, not the 12.34 its binary value would give.
        return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Starts the given screen as a new task in place of the current one, and finishes the caller.
     */
    public static void launchHomeActivity(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to
        // earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Decodes a base64 image; null when the text is not a picture.
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            // Bad base64 throws IllegalArgumentException. Bytes that are not an image make
            // decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "base64ToBitmap failed", e);
            return null;
        }
    }
}
