/*
 * Sends a logout request for the given model and passes the result to every LogoutListener
 * registered with the application singleton. run() first requires getAccessToken(context) to be
 * non-null; with no token it calls notifyAuthenticationFailed and makes no network call. The
 * server body is parsed as SendMoneyResponse, and only its message text reaches listeners, on both
 * success and error.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.LogoutListener;
import com.lorsano.myemtel.model.LogoutRequestModel;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class LogoutRequestor extends AbstractRequestor implements Runnable {
    private Context context;
    private LogoutRequestModel logoutRequest;

    public LogoutRequestor(Context context, LogoutRequestModel logoutRequest) {
        this.context = context;
        this.logoutRequest = logoutRequest;

    }

    @Override
    public void run() {
        // The token check comes before the request, so a missing token never reaches
        // WebServices.getlogout.
        if (getAccessToken(context) == null) {
            notifyAuthenticationFailed();
            return;
        }
        requestService();
    }

    private void requestService() {
        LorsanoResponse logoutResponse = WebServices.getlogout(logoutRequest, context);
        int responseCode = logoutResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<LogoutListener> iter = appObj.getUIListeners(LogoutListener.class)
                .iterator();
        while (iter.hasNext()) {
            LogoutListener listener = iter.next();
            // Parsed before the status check because both branches pass this object's message text
            // to the listener.
            SendMoneyResponse sendMoneyRes = (SendMoneyResponse) JsonUtil.toModel(
                    logoutResponse.getResponseMessage(), SendMoneyResponse.class);
            if (responseCode == 200 || responseCode == 201) {
                // A 200 or 201 reports success only when checkTokenValidity returns false for this
                // response; a true result sends no callback to this listener.
                if (checkTokenValidity(context, logoutResponse)) {

                } else {
                    listener.onLogoutSuccess(sendMoneyRes.getResponseMessage());
                }
            } else {
                listener.onLogoutError(sendMoneyRes.getResponseMessage());
            }


        }
    }
}
