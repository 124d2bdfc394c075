/*
 * Performs a prepaid recharge with PrepaidRechargeRequestModel and reports the result to every
 * registered PrepaidRechargeListener. run() needs a non-null access token from getAccessToken;
 * otherwise it calls notifyAuthenticationFailed and sends nothing. Successful replies are parsed
 * into PrepaidRechargeResponse. Failures hand listeners the raw response body text instead of a
 * status code, unlike most sibling requestors.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.PrepaidRechargeListener;
import com.lorsano.myemtel.model.PrepaidRechargeRequestModel;
import com.lorsano.myemtel.model.PrepaidRechargeResponse;

import java.util.Iterator;

public class PrepaidRechargeRequestor extends AbstractRequestor implements Runnable {

    private PrepaidRechargeRequestModel prepaidRechargeRequestModel;
    private Context context;

    /**
     * The model comes before the context here, the reverse of several other requestors'
     * constructors.
     */
    public PrepaidRechargeRequestor(PrepaidRechargeRequestModel prepaidRechargeRequestModel, Context context) {
        this.prepaidRechargeRequestModel = prepaidRechargeRequestModel;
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
        LorsanoResponse rechargeResponse = WebServices.getPrepaidRecharge(prepaidRechargeRequestModel, context);
        int responseCode = rechargeResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<PrepaidRechargeListener> iter = appObj.getUIListeners(PrepaidRechargeListener.class)
                .iterator();
        while (iter.hasNext()) {
            PrepaidRechargeListener listener = iter.next();
            if (responseCode == 200 || responseCode == 201) {
                // For 200 or 201, success is reported only when checkTokenValidity returns false.
                if (checkTokenValidity(context, rechargeResponse)) {

                } else {
                    PrepaidRechargeResponse prepaidRechargeResponse = (PrepaidRechargeResponse) JsonUtil.toModel(
                            rechargeResponse.getResponseMessage(), PrepaidRechargeResponse.class);
                    listener.onPrepaidSuccess(prepaidRechargeResponse);
                }
            } else {
                // The unparsed body string is passed, so for a 400 the listener sees whatever text
                // the server returned.
                listener.onPrepaidError(rechargeResponse.getResponseMessage());
            }

        }
    }


}
