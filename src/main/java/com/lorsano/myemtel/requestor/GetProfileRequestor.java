/*
 * Fetches the user's profile and reports it to each registered GetProfileListener. The request
 * object is a LogoutRequestModel, passed as it is to WebServices.getProfile once run confirms that
 * an access token exists. A 200 or 201 reply is parsed into an EditProfileResponseModel. This is
 * the only requestor here that turns a failed token check into an error callback, so every
 * listener hears back exactly once after a request is sent.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GetProfileListener;
import com.lorsano.myemtel.model.EditProfileResponseModel;
import com.lorsano.myemtel.model.LogoutRequestModel;

import java.util.Collection;

public class GetProfileRequestor extends AbstractRequestor implements Runnable {
    private Context mContext;
    private LogoutRequestModel profileRequest;


    public GetProfileRequestor(LogoutRequestModel profileRequest, Context mContext) {
        this.profileRequest = profileRequest;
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
        LorsanoResponse response = WebServices.getProfile(profileRequest, mContext);
        int serverCode = response.getResponseCode();
        Collection<GetProfileListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        GetProfileListener.class);
        for (GetProfileListener listener : uiListeners) {
            // Any code other than 200 or 201 goes to the error callback.
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(mContext, response)) {
                        EditProfileResponseModel editProfileResponse = (EditProfileResponseModel) JsonUtil.toModel(response.getResponseMessage(), EditProfileResponseModel.class);
                        listener.onGetProfileSuccess(editProfileResponse);
                    } else {
                        // With a 200 status but a failed token check, the listener gets
                        // onGetProfileError(200), so the reported code can be a success status.
                        listener.onGetProfileError(serverCode);
                    }
                    break;

                default:
                    listener.onGetProfileError(serverCode);
                    break;
            }

        }
    }
}
