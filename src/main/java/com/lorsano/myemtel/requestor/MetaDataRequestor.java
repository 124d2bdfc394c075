/*
 * Loads metadata for the session through WebServices.getMetaData and notifies each registered
 * MetaDataListener. run() checks for a stored access token first; when there is none, it calls
 * notifyAuthenticationFailed instead of making the request. A 200 or 201 body is parsed into a
 * SplashResponse, the same model the splash flow uses. Other codes go to onMetaDataError as the
 * raw number.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.MetaDataListener;
import com.lorsano.myemtel.model.SplashResponse;

import java.util.Iterator;

public class MetaDataRequestor extends AbstractRequestor implements Runnable {
    /**
     * Used both for the token lookup and for the web call.
     */
    private Context context;

    @Override
    public void run() {
        if (getAccessToken(context) == null) {
            notifyAuthenticationFailed();
            return;
        }
        requestService();
    }

    public MetaDataRequestor(Context context) {
        this.context = context;
    }

    private void requestService() {
        LorsanoResponse metaDataResponse = WebServices.getMetaData(context);
        int responseCode = metaDataResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<MetaDataListener> iter = appObj
                .getUIListeners(MetaDataListener.class).iterator();
        while (iter.hasNext()) {
            MetaDataListener metaDataListener = iter.next();
            if (responseCode == 200 || responseCode == 201) {
                // Parsing waits until checkTokenValidity has returned false, so a 200 that fails
                // that check produces neither a success nor an error callback.
                if (checkTokenValidity(context, metaDataResponse)) {

                } else {
                    SplashResponse response = (SplashResponse) JsonUtil.toModel(
                            metaDataResponse.getResponseMessage(),
                            SplashResponse.class);
                    metaDataListener.onMetaDataSuccess(response
                    );
                }
            } else {
                // For example, a 500 arrives here as 500; nothing from the body is passed on.
                metaDataListener.onMetaDataError(responseCode);
            }
        }
    }
}
