/*
 * Asks the server for the account balance using a CreateVoucherRequest model and delivers the
 * reply to each registered QueryBalanceListener. run() checks getAccessToken first and calls
 * notifyAuthenticationFailed instead when it returns null. A 200 or 201 reply for which
 * checkTokenValidity returns false is parsed into SendMoneyResponse. Other codes reach
 * onQueryBalanceError as numbers.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.QueryBalanceListener;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class QueryBalanceRequestor extends AbstractRequestor implements Runnable {

    private Context context;
    /**
     * The same model type MiniStatementRequestor sends; here it goes to
     * WebServices.getQueryBalanceRequest.
     */
    private CreateVoucherRequest queryBalanceModel;


    public QueryBalanceRequestor(Context context, CreateVoucherRequest queryBalanceModel) {
        this.context = context;
        this.queryBalanceModel = queryBalanceModel;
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
        LorsanoResponse queryBalanceRes = WebServices.getQueryBalanceRequest(queryBalanceModel, context);
        int responseCode = queryBalanceRes.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<QueryBalanceListener> iter = appObj.getUIListeners(QueryBalanceListener.class)
                .iterator();
        // Each listener triggers its own parse of the body, done only on the success branch.
        while (iter.hasNext()) {
            QueryBalanceListener listener = iter.next();
            if (responseCode == 200 || responseCode == 201) {
                if (checkTokenValidity(context, queryBalanceRes)) {

                } else {
                    SendMoneyResponse sendMoneyResponse = (SendMoneyResponse) JsonUtil.toModel(
                            queryBalanceRes.getResponseMessage(), SendMoneyResponse.class);
                    listener.onQueryBalanceSuccess(sendMoneyResponse);
                }
            } else {
                // For example, a 401 reply calls onQueryBalanceError(401); the body is not read.
                listener.onQueryBalanceError(responseCode);

            }


        }
    }
}
