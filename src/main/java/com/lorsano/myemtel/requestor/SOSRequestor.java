/*
 * Requests SOS options for the current user and hands the raw reply text to each registered
 * SOSOptionListener. The request model is built inside requestService from the mobile number
 * stored in AppPreferences, so callers only supply a Context. A missing access token stops the run
 * with notifyAuthenticationFailed.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.SOSOptionListener;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;
import com.lorsano.myemtel.utils.AppPreferences;

import java.util.Iterator;

public class SOSRequestor extends AbstractRequestor implements Runnable {

    private Context context;

    public SOSRequestor(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        if (getAccessToken(context) == null) {
            notifyAuthenticationFailed();
            return;
        }
        requestService();

    }

    private void requestService() {
        // Reuses AccountBalanceRequestModel as the request carrier; only the user name is set.
        AccountBalanceRequestModel sosRequestModel = new AccountBalanceRequestModel();
        sosRequestModel.setUserName(AppPreferences.getMobileNumber(context));
        LorsanoResponse proactiveSosResponse = WebServices.getSOS(context, sosRequestModel);
        int responseCode = proactiveSosResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<SOSOptionListener> iter = appObj.getUIListeners(SOSOptionListener.class)
                .iterator();

        while (iter.hasNext()) {
            SOSOptionListener listener = iter.next();
            if (responseCode == 200 || responseCode == 201) {
                if (checkTokenValidity(context, proactiveSosResponse)) {

                } else {
                    // No JSON parsing happens here; listeners receive the body string as returned.
                    listener.onSOSOptionSuccess(proactiveSosResponse.getResponseMessage());
                }
            } else {
                // The error case passes only the status code.
                listener.onSOSOptionError(responseCode);

            }

        }
    }
}
