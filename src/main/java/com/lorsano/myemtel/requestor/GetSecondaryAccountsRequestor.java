/*
 * Fetches the secondary accounts for a GetSecondaryAccountsRequest and reports them to each
 * registered GetSecondaryAccountsListener. run sends nothing and reports an authentication failure
 * when no access token is available. Otherwise requestService calls
 * WebServices.getGetSecondaryAccounts. A 200 or 201 body that passes the token check is parsed
 * into a GetSecondaryAccountResponse, and any other status is reported by its number.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GetSecondaryAccountsListener;
import com.lorsano.myemtel.model.GetSecondaryAccountResponse;
import com.lorsano.myemtel.model.GetSecondaryAccountsRequest;

import java.util.Collection;

/**
 * GetSecondaryRequestorHome makes the identical call but notifies GetSecondaryAccountHomeListener
 * instead, so the choice between the two classes decides which listeners are reached.
 */
public class GetSecondaryAccountsRequestor extends AbstractRequestor implements Runnable {
    private Context context;
    private GetSecondaryAccountsRequest getSecondaryAccountsRequest;

    public GetSecondaryAccountsRequestor(Context context, GetSecondaryAccountsRequest getSecondaryAccountsRequest) {
        this.context = context;
        this.getSecondaryAccountsRequest = getSecondaryAccountsRequest;
    }

    @Override
    public void run() {
        String token = getAccessToken(context);
        if (token == null) {
            notifyAuthenticationFailed();
        } else {
            requestService();
        }
    }

    private void requestService() {
        LorsanoResponse response = WebServices.getGetSecondaryAccounts(getSecondaryAccountsRequest, context);
        int serverCode = response.getResponseCode();
        Collection<GetSecondaryAccountsListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        GetSecondaryAccountsListener.class);
        for (GetSecondaryAccountsListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    // If checkTokenValidity returns true, this listener is skipped with no
                    // callback.
                    if (!checkTokenValidity(context, response)) {
                        GetSecondaryAccountResponse getSecondaryAccountsResponse = (GetSecondaryAccountResponse) JsonUtil.toModel(response.getResponseMessage(), GetSecondaryAccountResponse.class);
                        listener.onGetSecondaryAccountsSuccess(getSecondaryAccountsResponse);
                    }
                    break;

                default:
                    // The error callback name lacks the Get prefix of the success one, and a 500
                    // status, for example, arrives here as 500.
                    listener.onSecondaryAccountsError(serverCode);
                    break;
            }

        }
    }
}
