/*
 * Submits a merchant payment from PayMerchantRequestModel and reports the server's reply to every
 * registered PayMerchantListener. The class extends AbstractRequestor without naming Runnable
 * itself, yet overrides run(), so run() is declared by the parent type. A missing access token
 * stops the call and triggers notifyAuthenticationFailed. Success replies are parsed as
 * SendMoneyResponse, the model also used by the send-money flow.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.PayMerchantListener;
import com.lorsano.myemtel.model.PayMerchantRequestModel;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class PayMerchantRequestor extends AbstractRequestor {

    private Context context;
    private PayMerchantRequestModel payMerchantRequestModel;

    public PayMerchantRequestor(Context context, PayMerchantRequestModel payMerchantRequestModel) {
        this.context = context;
        this.payMerchantRequestModel = payMerchantRequestModel;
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
        // One network call per run; the same response is then evaluated for each listener.
        LorsanoResponse lorsanoResponse = WebServices.getPayMerchantRequest(payMerchantRequestModel, context);
        int responseCode = lorsanoResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<PayMerchantListener> iter = appObj.getUIListeners(PayMerchantListener.class)
                .iterator();
        while (iter.hasNext()) {
            PayMerchantListener listener = iter.next();
            // Codes 200 and 201 are the only successes; e.g. 202 is treated as an error and sent
            // as 202.
            if (responseCode == 200 || responseCode == 201) {
                // Payment success is announced only when checkTokenValidity returns false.
                if (checkTokenValidity(context, lorsanoResponse)) {

                } else {
                    SendMoneyResponse sendMoneyResponse = (SendMoneyResponse) JsonUtil.toModel(
                            lorsanoResponse.getResponseMessage(), SendMoneyResponse.class);
                    listener.onPayMerchantSuccess(sendMoneyResponse);
                }
            } else {
                listener.onPayMerchantError(responseCode);
            }
        }
    }

}
