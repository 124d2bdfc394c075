/*
 * Transfers money using SendMoneyRequest and reports the outcome to every registered
 * SendMoneyListener. Like PayMerchantRequestor, it extends AbstractRequestor without declaring
 * Runnable, so its run() override is declared by the parent. A null access token ends run() with
 * notifyAuthenticationFailed and no transfer request. Success bodies become SendMoneyResponse
 * objects; failures deliver the numeric status.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.SendMoneyListener;
import com.lorsano.myemtel.model.SendMoneyRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class SendMoneyRequestor extends AbstractRequestor {

    private Context context;
    private SendMoneyRequest sendMoneyRequest;

    public SendMoneyRequestor(Context context, SendMoneyRequest sendMoneyRequest) {
        this.context = context;
        this.sendMoneyRequest = sendMoneyRequest;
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
        // The transfer call is made before any listener is looked up, so it goes out even when no
        // listeners are registered.
        LorsanoResponse sendMoneyResponse = WebServices.getSendMoneyRequest(sendMoneyRequest, context);
        int responseCode = sendMoneyResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<SendMoneyListener> iter = appObj.getUIListeners(SendMoneyListener.class)
                .iterator();

        while (iter.hasNext()) {
            SendMoneyListener listener = iter.next();
            if (responseCode == 200 || responseCode == 201) {
                // Success is announced only when checkTokenValidity returns false.
                if (checkTokenValidity(context, sendMoneyResponse)) {

                } else {
                    SendMoneyResponse sendMoneyRes = (SendMoneyResponse) JsonUtil.toModel(
                            sendMoneyResponse.getResponseMessage(), SendMoneyResponse.class);
                    listener.onSendMoneySuccess(sendMoneyRes);
                }
            } else {
                // For example, a 500 calls onSendMoneyError(500).
                listener.onSendMoneyError(responseCode);

            }

        }
    }
}
