/*
 * Hands out an access token, keeping it in AppPreferences together with a refresh token and an
 * expiry time. Callers reach the shared object through getInstance and call getAccessToken. While
 * the current time is before the stored expiry, getAccessToken returns the stored token. Otherwise
 * it calls the refresh service, saves the new tokens and expiry, and returns the new token. A
 * failed refresh returns null and leaves the stored values unchanged, so the next call tries
 * again.
 */
package com.lorsano.myemtel.manager;

import android.content.Context;

import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.model.GetTokenModel;
import com.lorsano.myemtel.model.RefreshTokenRequest;
import com.lorsano.myemtel.utils.AppPreferences;

import java.util.Date;

public class OAuthTokenManager {

    public static final String TAG = "ALEXIS";
    private static OAuthTokenManager instance;

    /**
     * Lazily creates the single instance on first call; synchronized so that two first callers
     * share one instance (and its lock).
     */
    public static synchronized OAuthTokenManager getInstance() {
        if (instance == null) {
            instance = new OAuthTokenManager();
        }
        return instance;
    }

    /**
     * Synchronized on the shared instance, so threads check and refresh one at a time. A thread
     * that waited during another's refresh reads the new expiry and gets the cached token. At the
     * exact expiry millisecond the strict comparison already refreshes.
     */
    public synchronized String getAccessToken(Context context) {
        long expiretime = AppPreferences.getExpireTime(context);
        if (new Date().getTime() < expiretime) {
            return AppPreferences.getAccessToken(context);
        } else {
            return getAccessTokenFromServer(context);
        }
    }

    private String getAccessTokenFromServer(Context context) {
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
        refreshTokenRequest.setRefreshToken(AppPreferences.getRefreshToken(context));
        refreshTokenRequest.setUsername(AppPreferences.getMobileNumber(context));
        LorsanoResponse responseModel = WebServices.getRefreshToken(refreshTokenRequest);
        // Both 200 and 201 count as success, but nothing is stored unless the parsed body also
        // carries responseCode 9000.
        if (responseModel.getResponseCode() == 200||(responseModel.getResponseCode()==201)) {
            GetTokenModel getTokenModel = (GetTokenModel) JsonUtil.toModel(responseModel.getResponseMessage(), GetTokenModel.class);
            if (getTokenModel != null && getTokenModel.getResponseCode() == 9000) {
                AppPreferences.setAccessToken(context, getTokenModel.getData().getAccessToken());
                AppPreferences.setRefreshToken(context, getTokenModel.getData().getRefreshToken());
                // For example, 3600 returned at time T gives T + 3,600,000 ms as the new expiry.
                long expireTime = new Date().getTime() + getTokenModel.getData().getExpireTime() * 1000; // *1000 converts seconds to milliseconds
                AppPreferences.setExpireTime(context, expireTime);
                // The token returned is read back from preferences after saving, not taken from
                // the parsed body.
                return AppPreferences.getAccessToken(context);
            }
        }

        return null;
    }
}
