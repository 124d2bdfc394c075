package com.lorsano.myemtel.httpClient;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.R;

/**
 * Addresses of the backend: the base URL comes from the string resource base_url, every API call
 * lives at base + "api/" + its WebServices method name, and the online payment pages sit under
 * base + "pay/".
 */
public class ApiUrls {

    /**
     * These paths are relative to the base, so the base must end with "/": ".../v1" + "api/x"
     * would give ".../v1api/x".
     */
    private static final String API_PATH = "api/";
    private static final String PREPAID_PAYMENT_PATH = "pay/prepaid";
    private static final String POSTPAID_PAYMENT_PATH = "pay/postpaid";

    /**
     * The configured base URL (it ends with a slash).
     */
    private static String getBaseUrl() {
        // Read from resources on every call; nothing is cached.
        return MyLorsanoApplicationClass.getInstance().getString(R.string.base_url);
    }

    /**
     * URL of one API call, e.g. getApiUrl("getTOKEN") gives base + "api/getTOKEN".
     */
    public static String getApiUrl(String method) {
        return getBaseUrl() + API_PATH + method;
    }

    /**
     * Online payment page for a prepaid recharge (a billing service page shown in a web view).
     */
    public static String getPrepaidOnlinePaymentUrl() {
        // The result is base + "pay/prepaid".
        return getBaseUrl() + PREPAID_PAYMENT_PATH;
    }

    /**
     * Online payment page for a postpaid bill.
     */
    public static String getPostpaidOnlinePaymentUrl() {
        return getBaseUrl() + POSTPAID_PAYMENT_PATH;
    }
}
