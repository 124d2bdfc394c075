/*
 * Sends the edited profile on the thread that runs it and hands the outcome to every
 * UpdateProfileListener the application object returns. run() first asks for a stored access
 * token. Without one it calls notifyAuthenticationFailed and skips the request. Otherwise the
 * WebServices call returns the response directly, and its code and body go to each listener in
 * turn.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.UpdateProfileListener;
import com.lorsano.myemtel.model.EditProfileRequest;
import com.lorsano.myemtel.model.ResponseModel;

import java.util.Iterator;

/**
 * Runnable that sends the edited profile and reports to every UpdateProfileListener.
 */
public class UpdateProfileRequestor extends AbstractRequestor implements Runnable {

    private EditProfileRequest editProfileRequest;
    private Context mContext;

    public UpdateProfileRequestor(EditProfileRequest editProfileRequest, Context context) {
        this.editProfileRequest = editProfileRequest;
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
        LorsanoResponse updateResponse = WebServices.getUpdateProfile(editProfileRequest, mContext);
        int responseCode = updateResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<UpdateProfileListener> iter = appObj.getUIListeners(UpdateProfileListener.class).iterator();
        while (iter.hasNext()) {
            UpdateProfileListener listener = iter.next();
            // Only 200 and 201 count as success; any other code, such as 204 or 401, goes to
            // onUpdateProfileError unchanged.
            if (responseCode == 200 || responseCode == 201) {
                // An invalid token gives no callback here; the auth failure listeners take over.
                if (!checkTokenValidity(mContext, updateResponse)) {
                    // checkTokenValidity and JsonUtil.toModel run once per listener, so the body
                    // is parsed anew for each one, and neither runs when no listener is
                    // registered.
                    listener.onUpdateProfileSuccess((ResponseModel) JsonUtil.toModel(
                            updateResponse.getResponseMessage(), ResponseModel.class));
                }
            } else {
                listener.onUpdateProfileError(responseCode);
            }
        }
    }
}
