/*
 * Sends a create-voucher request to the server and reports the outcome to every registered
 * CreateVoucherListener. run first asks AbstractRequestor for an access token. Without one it
 * reports an authentication failure and sends nothing; otherwise requestService calls WebServices
 * and dispatches on the status code for each listener. A 200 or 201 reply becomes a
 * SendMoneyResponse, and any other code is passed on as a number.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.CreateVoucherListener;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Collection;

public class CreateVoucherRequestor extends AbstractRequestor {
    private CreateVoucherRequest createVoucherRequest;
    private Context context;

    public CreateVoucherRequestor(Context context, CreateVoucherRequest createVoucherRequest) {
        this.context = context;
        this.createVoucherRequest = createVoucherRequest;
    }

    @Override
    public void run() {
        // A null token ends run here, so no network call is made and no CreateVoucherListener
        // hears anything.
        String token = getAccessToken(context);
        if (token == null) {
            notifyAuthenticationFailed();
        } else {
            requestService();
        }
    }

    private void requestService() {
        LorsanoResponse response = WebServices.getCreateVoucherRequest(createVoucherRequest, context);
        int serverCode = response.getResponseCode();
        // Listeners are fetched only after the call returns, so only those registered by then are
        // notified, and an empty collection drops the result.
        Collection<CreateVoucherListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        CreateVoucherListener.class);
        for (CreateVoucherListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    // When checkTokenValidity returns true the success path is skipped, and this
                    // listener gets neither callback.
                    if (!checkTokenValidity(context, response)) {
                        // The body is parsed again for each listener, so two listeners receive two
                        // separate SendMoneyResponse objects.
                        SendMoneyResponse sendMoneyResponse = (SendMoneyResponse) JsonUtil.toModel(response.getResponseMessage(), SendMoneyResponse.class);
                        listener.onCreateVoucherSuccess(sendMoneyResponse);
                    }
                    break;

                default:
                    listener.onCreateVoucherError(serverCode);
                    break;
            }

        }
    }
}
