/*
 * Fetches bill information for a GetCustomer and reports it to each registered GetBillInfoListner.
 * After the access-token gate in run, requestService calls WebServices.getBillInfo and switches on
 * the status. No JSON parsing happens here: a 200 or 201 reply that passes the token check sends
 * the raw response text to onGetBillInfoSuccess. Other statuses go to onGetBillInfoError as
 * numbers.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GetBillInfoListner;
import com.lorsano.myemtel.model.GetCustomer;

import java.util.Collection;

public class GetBillInfoRequestor extends AbstractRequestor implements Runnable {
    private Context mContext;
    private GetCustomer getCustomer;

    public GetBillInfoRequestor(GetCustomer getCustomer, Context mContext) {
        this.getCustomer = getCustomer;
        this.mContext = mContext;
    }

    @Override
    public void run() {
        String token = getAccessToken(mContext);
        if (token == null) {
            notifyAuthenticationFailed();
        } else {
            requestService();
        }

    }

    private void requestService() {
        LorsanoResponse response = WebServices.getBillInfo(getCustomer, mContext);
        int serverCode = response.getResponseCode();
        Collection<GetBillInfoListner> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        GetBillInfoListner.class);
        for (GetBillInfoListner listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(mContext, response)) {
                        // The listener receives the unparsed body string and must interpret it
                        // itself.
                        listener.onGetBillInfoSuccess(response.getResponseMessage());
                    }
                    break;

                default:
                    // A failed token check on 200 or 201 produces no callback, whereas this branch
                    // always makes one.
                    listener.onGetBillInfoError(serverCode);
                    break;
            }

        }
    }
}
