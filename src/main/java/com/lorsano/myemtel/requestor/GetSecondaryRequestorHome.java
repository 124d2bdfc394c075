/*
 * Fetches the secondary accounts for a GetSecondaryAccountsRequest and reports them to listeners
 * fetched for GetSecondaryAccountHomeListener. The request path matches
 * GetSecondaryAccountsRequestor. run applies an access-token gate, then requestService calls
 * WebServices.getGetSecondaryAccounts and switches on the status. A token validity check comes
 * before parsing into a GetSecondaryAccountResponse.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GetSecondaryAccountHomeListener;
import com.lorsano.myemtel.model.GetSecondaryAccountResponse;
import com.lorsano.myemtel.model.GetSecondaryAccountsRequest;

import java.util.Collection;

public class GetSecondaryRequestorHome extends AbstractRequestor implements Runnable {
    private Context context;
    private GetSecondaryAccountsRequest getSecondaryAccountsRequest;

    public GetSecondaryRequestorHome(Context context, GetSecondaryAccountsRequest getSecondaryAccountsRequest) {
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
        // Same WebServices call and arguments as GetSecondaryAccountsRequestor; only the listener
        // type below differs.
        LorsanoResponse response = WebServices.getGetSecondaryAccounts(getSecondaryAccountsRequest, context);
        int serverCode = response.getResponseCode();
        Collection<GetSecondaryAccountHomeListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        GetSecondaryAccountHomeListener.class);
        for (GetSecondaryAccountHomeListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(context, response)) {
                        // Each listener gets its own parsed GetSecondaryAccountResponse, since the
                        // body is parsed inside the loop.
                        GetSecondaryAccountResponse getSecondaryAccountsResponse = (GetSecondaryAccountResponse) JsonUtil.toModel(response.getResponseMessage(), GetSecondaryAccountResponse.class);
                        listener.onGetSecondaryAccountsHomeSuccess(getSecondaryAccountsResponse);
                    }
                    break;

                default:
                    // Statuses other than 200 and 201, for example 403, are passed on as the raw
                    // number.
                    listener.onSecondaryAccountsHomeError(serverCode);
                    break;
            }

        }
    }
}
