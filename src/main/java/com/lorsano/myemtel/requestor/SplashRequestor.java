/*
 * Fetches startup metadata through WebServices.getSplashMetaData and passes either the parsed
 * SplashResponse or the failing status code to every registered SplashListener. It does not extend
 * AbstractRequestor, and no access-token or validity check runs around the request.
 */
package com.lorsano.myemtel.requestor;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.SplashListener;
import com.lorsano.myemtel.model.SplashResponse;

import java.util.Iterator;

public class SplashRequestor implements Runnable {
    public SplashRequestor() {
    }

    @Override
    public void run() {
        requestService();
    }
    private void requestService() {
        LorsanoResponse splashResponse = WebServices.getSplashMetaData();
        int responseCode = splashResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<SplashListener> iter = appObj
                .getUIListeners(SplashListener.class).iterator();
        while (iter.hasNext()) {
            SplashListener splashListener = iter.next();
            // Only 200 and 201 parse the body; e.g. a 503 reaches onSplashError(503).
            if (responseCode == 200 || responseCode == 201) {
                SplashResponse response = (SplashResponse) JsonUtil.toModel(
                        splashResponse.getResponseMessage(),
                        SplashResponse.class);
                splashListener.onSplashSuccess(response
                );
            } else {
                splashListener.onSplashError(responseCode);
            }
        }
    }
}
