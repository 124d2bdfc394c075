/*
 * Buys a pack described by PurchasePackModel and notifies each registered PurchasePackListner.
 * After the access-token check in run(), the reply body is parsed into a ResponseModel once,
 * before the status is examined. Both the success and error callbacks draw on that same parsed
 * object. Successful calls pass the whole model; failures pass only its message text.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.PurchasePackListner;
import com.lorsano.myemtel.model.PurchasePackModel;
import com.lorsano.myemtel.model.ResponseModel;

import java.util.Iterator;

public class PurchasePackRequestor extends AbstractRequestor implements Runnable {

    private PurchasePackModel purchasePackRequest;
    private Context mContext;

    public PurchasePackRequestor(PurchasePackModel purchasePackRequest, Context context) {
        this.purchasePackRequest = purchasePackRequest;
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
        LorsanoResponse mPurchasePackResponse = WebServices.getPurchasePackInfo(purchasePackRequest, mContext);
        int responseCode = mPurchasePackResponse.getResponseCode();
        // Parsed once for all listeners and for both outcomes, since the error path also needs the
        // message.
        ResponseModel response = (ResponseModel) JsonUtil.toModel(
                mPurchasePackResponse.getResponseMessage(), ResponseModel.class);
        String respMessage = response.getResponseMessage();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<PurchasePackListner> iter = appObj.getUIListeners(PurchasePackListner.class).iterator();
        while (iter.hasNext()) {
            PurchasePackListner listner = iter.next();
            // Only 200 or 201 counts as success; e.g. a 500 sends respMessage to
            // onGetPurchasePackError.
            if (responseCode == 200 || responseCode == 201) {
                // Success goes out only when checkTokenValidity returns false.
                if (checkTokenValidity(mContext, mPurchasePackResponse)) {
                } else {
                    listner.onPurchasePackSuccess(response);
                }
            } else {
                listner.onGetPurchasePackError(respMessage);
            }
        }
    }
}
