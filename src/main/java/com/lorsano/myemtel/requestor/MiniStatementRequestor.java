/*
 * Requests a mini statement for the given request model and delivers the parsed reply to every
 * registered MiniStatementListener. The request reuses the CreateVoucherRequest model, and the
 * reply is read as SendMoneyResponse. When getAccessToken returns null, run() skips the call and
 * reports authentication failure. Listeners are called one after another on the thread that
 * executes run().
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.MiniStatementListener;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class MiniStatementRequestor extends AbstractRequestor implements Runnable {

    private Context context;
    /**
     * Passed to WebServices.getMiniStatementRequest together with the context;
     * QueryBalanceRequestor uses the same model type.
     */
    private CreateVoucherRequest miniStatementModel;


    public MiniStatementRequestor(Context context, CreateVoucherRequest miniStatementModel) {
        this.context = context;
        this.miniStatementModel = miniStatementModel;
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
        LorsanoResponse miniStatementRes = WebServices.getMiniStatementRequest(miniStatementModel, context);
        int responseCode = miniStatementRes.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<MiniStatementListener> iter = appObj.getUIListeners(MiniStatementListener.class)
                .iterator();
        while (iter.hasNext()) {
            MiniStatementListener listener = iter.next();
            // Only 200 or 201 leads to parsing; for example, 400 goes straight to
            // onMiniStatementError(400) without reading the body.
            if (responseCode == 200 || responseCode == 201) {
                // Success is reported only when checkTokenValidity returns false.
                if (checkTokenValidity(context, miniStatementRes)) {

                } else {
                    SendMoneyResponse sendMoneyResponse = (SendMoneyResponse) JsonUtil.toModel(
                            miniStatementRes.getResponseMessage(), SendMoneyResponse.class);
                    listener.onMiniStatementSuccess(sendMoneyResponse);
                }
            } else {
                listener.onMiniStatementError(responseCode);

            }


        }
    }
}
