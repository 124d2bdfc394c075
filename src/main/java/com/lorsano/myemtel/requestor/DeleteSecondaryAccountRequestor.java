/*
 * Asks the server to delete a secondary account described by a DeleteSecondaryAccountRequestModel
 * and reports the outcome to each registered DeleteSecondaryAccountListener. A missing access
 * token ends run with an authentication-failure notice before any request is sent. After the call,
 * a 200 or 201 status that passes the token check is parsed into a
 * DeleteSecondaryAccountResponseModel for onGetDeleteSecondaryAccountSuccess. Any other status
 * reaches onDeleteSecondaryAccountError as its numeric code.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.DeleteSecondaryAccountListener;
import com.lorsano.myemtel.model.DeleteSecondaryAccountRequestModel;
import com.lorsano.myemtel.model.DeleteSecondaryAccountResponseModel;

import java.util.Collection;

public class DeleteSecondaryAccountRequestor extends AbstractRequestor {
    private DeleteSecondaryAccountRequestModel deleteSecondaryAccountRequestModel;
    private Context context;

    public DeleteSecondaryAccountRequestor(Context context, DeleteSecondaryAccountRequestModel deleteSecondaryAccountRequestModel) {
        this.context = context;
        this.deleteSecondaryAccountRequestModel = deleteSecondaryAccountRequestModel;
    }

    /**
     * run overrides a method inherited from AbstractRequestor, since this class lists no interface
     * of its own.
     */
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
        LorsanoResponse response = WebServices.getDeleteSecondaryAccounts(deleteSecondaryAccountRequestModel, context);
        int serverCode = response.getResponseCode();
        Collection<DeleteSecondaryAccountListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        DeleteSecondaryAccountListener.class);
        for (DeleteSecondaryAccountListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(context, response)) {
                        // Parsing happens inside the loop, so each listener gets its own response
                        // object.
                        DeleteSecondaryAccountResponseModel deleteSeconAccountResponse = (DeleteSecondaryAccountResponseModel) JsonUtil.toModel(response.getResponseMessage(), DeleteSecondaryAccountResponseModel.class);
                        listener.onGetDeleteSecondaryAccountSuccess(deleteSeconAccountResponse);
                    }
                    break;

                default:
                    // Codes such as 204 or 401 land here too, because only 200 and 201 count as
                    // success.
                    listener.onDeleteSecondaryAccountError(serverCode);
                    break;
            }

        }
    }
}
