/*
 * Submits scratch card details from ScrachCardDetail and notifies every registered
 * ScrachCardListner. After the token check in run(), the reply is parsed into a ResponseModel
 * once, before the status is tested. That one object serves all listeners. Success passes the
 * whole model; failure passes only its message string.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.ScrachCardListner;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.model.ScrachCardDetail;

import java.util.Iterator;

public class ScrachCardRequestor extends AbstractRequestor implements Runnable {

    /**
     * Sent to WebServices.getScrachCardInfo along with the stored context.
     */
    private ScrachCardDetail scratchCardRequest;
    private Context mContext;

    public ScrachCardRequestor(ScrachCardDetail scratchCardRequest, Context context) {
        this.scratchCardRequest = scratchCardRequest;
        this.mContext = context;
    }

    @Override
    public void run() {
        if (getAccessToken(mContext) == null) {
            notifyAuthenticationFailed();
            return;
        }
        requestService();
    }

    private void requestService() {
        LorsanoResponse mScrachCardResponse = WebServices.getScrachCardInfo(scratchCardRequest, mContext);
        int responseCode = mScrachCardResponse.getResponseCode();
        // Parsing precedes the status test because the error callback uses respMessage too.
        ResponseModel response = (ResponseModel) JsonUtil.toModel(
                mScrachCardResponse.getResponseMessage(), ResponseModel.class);
        String respMessage = response.getResponseMessage();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<ScrachCardListner> iter = appObj.getUIListeners(ScrachCardListner.class).iterator();
        while (iter.hasNext()) {
            ScrachCardListner listner = iter.next();
            // For example, 201 is a success, and 400 sends respMessage to onGetScrachCardError.
            if (responseCode == 200 || responseCode == 201) {
                // Success fires only when checkTokenValidity returns false.
                if (checkTokenValidity(mContext, mScrachCardResponse)) {
                } else {
                    listner.onScrachCardSuccess(response);
                }
            } else {
                listner.onGetScrachCardError(respMessage);
            }
        }
    }
}
