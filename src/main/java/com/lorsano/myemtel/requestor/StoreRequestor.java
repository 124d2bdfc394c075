/*
 * Retrieves the store list with WebServices.getSTORE and notifies each registered
 * StoreListListener. run() first requires getAccessToken(context) to be non-null; otherwise it
 * reports authentication failure without making a request. A 200 or 201 reply that
 * checkTokenValidity does not flag is parsed into GetStoresListResponse. Every other code goes to
 * onGetStoreError as a number.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.StoreListListener;
import com.lorsano.myemtel.model.GetStoresListResponse;

import java.util.Iterator;

public class StoreRequestor extends AbstractRequestor implements Runnable {

    /**
     * Needed for both the token check and the store request.
     */
    private Context context;
    public StoreRequestor(Context context) {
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
        LorsanoResponse storeResponse = WebServices.getSTORE(context);
        int responseCode = storeResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<StoreListListener> iter = appObj.getUIListeners(StoreListListener.class)
                .iterator();
        while (iter.hasNext()) {
            StoreListListener listener = iter.next();
            // For example, 201 parses the list, while 404 calls onGetStoreError(404).
            if (responseCode == 200 || responseCode == 201) {
                // A true result from checkTokenValidity leaves this listener without a callback.
                if (checkTokenValidity(context, storeResponse)) {

                } else {
                    GetStoresListResponse response = (GetStoresListResponse) JsonUtil.toModel(
                            storeResponse.getResponseMessage(), GetStoresListResponse.class);
                    listener.onGetStoreSuccess(
                            response

                    );
                }


            } else {
                listener.onGetStoreError(responseCode);

            }

        }
    }
}
