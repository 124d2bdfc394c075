package com.lorsano.myemtel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorsano.myemtel.model.MetaData;

/**
 * The app's stored settings (one SharedPreferences file): the session (tokens, number, names,
 * customer type, profile image), the metadata and the cache times. clear() ends the session and
 * keeps the metadata.
 */
public class AppPreferences {

    /**
     * Renaming this file or any key below loses what users already have stored.
     */
    private static final String PREFS_NAME = "lorsano_preferences";

    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    private static final String KEY_FIRST_NAME = "user_first_name";
    private static final String KEY_LAST_NAME = "user_last_name";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRE_TIME = "expire_time";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CUSTOMER_TYPE = "customer_type";
    private static final String KEY_CUSTOMER_INFO_EXPIRE_TIME = "customer_info_expire_time";
    private static final String KEY_META_DATA = "meta_data";
    private static final String KEY_META_DATA_EXPIRE_TIME = "meta_data_expire_time";
    /**
     * One key for setUpgradeTimeStamp and getUpgradeTime.
     */
    private static final String KEY_UPGRADE_TIME = "upgrade_time";

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller reach the same file, whether it passes an
        // activity or the application.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An 8-digit number fits in an int (99999999 < 2147483647). A leading zero is not kept.
     */
    public static void setMobileNumber(Context context, int mobileNumber) {
        // apply() writes to disk later, but a get right after it already sees the new value.
        prefs(context).edit().putInt(KEY_MOBILE_NUMBER, mobileNumber).apply();
    }

    /**
     * The signed-in number, 0 when none.
     */
    public static int getMobileNumber(Context context) {
        return prefs(context).getInt(KEY_MOBILE_NUMBER, 0);
    }

    public static void setUserFirstName(Context context, String firstName) {
        prefs(context).edit().putString(KEY_FIRST_NAME, firstName).apply();
    }

    public static String getUserFirstName(Context context) {
        // Returns "" when unset, unlike the tokens, which return null.
        return prefs(context).getString(KEY_FIRST_NAME, "");
    }

    public static void setUserLastName(Context context, String lastName) {
        prefs(context).edit().putString(KEY_LAST_NAME, lastName).apply();
    }

    public static void setAccessToken(Context context, String accessToken) {
        prefs(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /**
     * The access token, null when signed out.
     */
    public static String getAccessToken(Context context) {
        return prefs(context).getString(KEY_ACCESS_TOKEN, null);
    }

    public static void setRefreshToken(Context context, String refreshToken) {
        prefs(context).edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public static String getRefreshToken(Context context) {
        return prefs(context).getString(KEY_REFRESH_TOKEN, null);
    }

    /**
     * Expiry of the access token, epoch milliseconds.
     */
    public static void setExpireTime(Context context, long expireTime) {
        prefs(context).edit().putLong(KEY_EXPIRE_TIME, expireTime).apply();
    }

    public static long getExpireTime(Context context) {
        // Returns 0 when unset, which is earlier than any real expiry time.
        return prefs(context).getLong(KEY_EXPIRE_TIME, 0);
    }

    public static void setGender(Context context, String gender) {
        prefs(context).edit().putString(KEY_GENDER, gender).apply();
    }

    /**
     * The profile image as base64 (without its "data:...," prefix).
     */
    public static void setImage(Context context, String image) {
        prefs(context).edit().putString(KEY_IMAGE, image).apply();
    }

    public static String getImage(Context context) {
        return prefs(context).getString(KEY_IMAGE, "");
    }

    /**
     * "Prepaid" or "Postpaid" from the customer info; "" until known.
     */
    public static void setCustomerType(Context context, String customerType) {
        prefs(context).edit().putString(KEY_CUSTOMER_TYPE, customerType).apply();
    }

    public static String getCustomerType(Context context) {
        String type = prefs(context).getString(KEY_CUSTOMER_TYPE, "");
        // Never returns null, so callers can call equals on the result directly.
        return type == null ? "" : type;
    }

    public static void setCustomerInfoExpireTime(Context context, long expireTime) {
        prefs(context).edit().putLong(KEY_CUSTOMER_INFO_EXPIRE_TIME, expireTime).apply();
    }

    public static long getCustomerInfoExpireTime(Context context) {
        return prefs(context).getLong(KEY_CUSTOMER_INFO_EXPIRE_TIME, 0);
    }

    /**
     * Stores the metadata as JSON.
     */
    public static void saveMetaData(Context context, MetaData metaData) {
        // Gson stores the object's fields. A null metadata is stored as the text null, which reads
        // back as null.
        prefs(context).edit().putString(KEY_META_DATA, new Gson().toJson(metaData)).apply();
    }

    /**
     * The stored metadata, or null when none was ever saved.
     */
    public static MetaData getMetaData(Context context) {
        String json = prefs(context).getString(KEY_META_DATA, null);
        // An empty string counts as nothing saved.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Stored text that is not valid JSON for MetaData makes Gson throw here.
        return new Gson().fromJson(json, MetaData.class);
    }

    public static void setMetaDataExpireTime(Context context, long expireTime) {
        prefs(context).edit().putLong(KEY_META_DATA_EXPIRE_TIME, expireTime).apply();
    }

    public static long getMetaDataExpireTime(Context context) {
        // Returns 0 when unset.
        return prefs(context).getLong(KEY_META_DATA_EXPIRE_TIME, 0);
    }

    /**
     * Time until which the upgrade prompt is postponed, epoch milliseconds.
     */
    public static void setUpgradeTimeStamp(Context context, long time) {
        prefs(context).edit().putLong(KEY_UPGRADE_TIME, time).apply();
    }

    public static long getUpgradeTime(Context context) {
        // Returns 0 when never postponed, a time already past.
        return prefs(context).getLong(KEY_UPGRADE_TIME, 0);
    }

    /**
     * Ends the session: tokens, expiry, number, names, gender, image and customer type go; the
     * metadata, its expiry and the upgrade time stay.
     */
    public static void clear(Context context) {
        // All removals go in one edit and one apply, so no reader sees half a session. The
        // customer info expiry goes with the customer type, so the two cannot get out of step.
        prefs(context).edit()
                .remove(KEY_MOBILE_NUMBER)
                .remove(KEY_FIRST_NAME)
                .remove(KEY_LAST_NAME)
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_EXPIRE_TIME)
                .remove(KEY_GENDER)
                .remove(KEY_IMAGE)
                .remove(KEY_CUSTOMER_TYPE)
                .remove(KEY_CUSTOMER_INFO_EXPIRE_TIME)
                .apply();
    }
}
