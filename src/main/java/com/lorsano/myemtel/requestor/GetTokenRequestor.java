/*
 * Fetches a token by sending the given GetToken through WebServices.getTOKEN and reports the
 * outcome to every GetTokenListener registered with the application singleton. Unlike most
 * requestors here, it runs no access-token check before the call.
 */
package com.lorsano.myemtel.requestor;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GetTokenListener;
import com.lorsano.myemtel.model.GetToken;
import com.lorsano.myemtel.model.GetTokenModel;

import java.util.Iterator;

public class GetTokenRequestor implements Runnable {

    private GetToken getToken;

    public GetTokenRequestor(GetToken getToken) {
        this.getToken = getToken;
    }

    @Override
    public void run() {
        requestService();
    }

    private void requestService() {
        LorsanoResponse getTokenResponse = WebServices.getTOKEN(getToken);
        int responseCode = getTokenResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        // Listeners are looked up after the network call returns, so one registered while the
        // request was in flight still gets the result.
        Iterator<GetTokenListener> iter = appObj.getUIListeners(GetTokenListener.class)
                .iterator();
        while (iter.hasNext()) {
            GetTokenListener getTokenListener = iter.next();
            // Only 200 and 201 count as success; any other code, e.g. 204 or 401, goes to
            // onGetTokenError as the raw number.
            if (responseCode == 200 || responseCode == 201) {
                // The body is parsed inside the loop, once for each registered listener.
                GetTokenModel response = (GetTokenModel) JsonUtil.toModel(
                        getTokenResponse.getResponseMessage(), GetTokenModel.class);
                getTokenListener.onGetTokenSuccess(
                        response
                );
            } else {

                getTokenListener.onGetTokenError(responseCode);

            }
        }
    }

}
