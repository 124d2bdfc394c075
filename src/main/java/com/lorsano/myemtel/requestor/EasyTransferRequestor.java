/*
 * Submits an EasyTransfer request and reports the result to each registered EasyTransferListner.
 * After the access-token gate in run, requestService calls WebServices.getEasyTransferInfo and
 * parses the body into a ResponseModel once, before it looks at the status code. A 200 or 201
 * reply that passes the token check delivers that single ResponseModel to every listener. Other
 * codes deliver the raw response message.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.EasyTransferListner;
import com.lorsano.myemtel.model.EasyTransfer;
import com.lorsano.myemtel.model.ResponseModel;

import java.util.Collection;

public class EasyTransferRequestor extends AbstractRequestor implements Runnable {
    private Context mContext;
    private EasyTransfer easyTransfer;

    public EasyTransferRequestor(EasyTransfer easyTransfer, Context mContext) {
        this.easyTransfer = easyTransfer;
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
        LorsanoResponse response = WebServices.getEasyTransferInfo(easyTransfer, mContext);
        int serverCode = response.getResponseCode();
        // This parse runs before the switch and whatever the status, so all listeners share the
        // same ResponseModel instance on success. The parse also runs for error replies, whose
        // text is still sent unparsed.
        ResponseModel responseMessage = (ResponseModel) JsonUtil.toModel(response.getResponseMessage(), ResponseModel.class);
        Collection<EasyTransferListner> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        EasyTransferListner.class);
        for (EasyTransferListner listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(mContext, response)) {
                        listener.onEasyTransferSuccess(responseMessage);
                    }
                    break;

                default:
                    // The error callback gets the body text, not the status code.
                    listener.onEasyTransferError(response.getResponseMessage());
                    break;
            }
        }
    }
}
