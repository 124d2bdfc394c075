/*
 * Activates an SOS option by sending SOSActivationRequestModel through
 * WebServices.getActivationSos and informs every registered SOSActivationListener. run() returns
 * early via notifyAuthenticationFailed when no access token is stored. On a 200 or 201, the body
 * is parsed into SOSActivationResponseModel before checkTokenValidity runs. Parsing therefore
 * happens even when no success callback follows.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.SOSActivationListener;
import com.lorsano.myemtel.model.SOSActivationRequestModel;
import com.lorsano.myemtel.model.SOSActivationResponseModel;

import java.util.Iterator;

public class SOSActivationRequestor extends AbstractRequestor implements Runnable {
    private SOSActivationRequestModel sosActivationRequest;
    private Context context;

    /**
     * The model comes first and the context second in this constructor.
     */
    public SOSActivationRequestor(SOSActivationRequestModel sosActivationRequest, Context context) {
        this.sosActivationRequest = sosActivationRequest;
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
        LorsanoResponse sosActivationResponse = WebServices.getActivationSos(sosActivationRequest, context);
        int responseCode = sosActivationResponse.getResponseCode();
        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        Iterator<SOSActivationListener> iter = appObj.getUIListeners(SOSActivationListener.class)
                .iterator();

        while (iter.hasNext()) {
            SOSActivationListener listener = iter.next();
            if (responseCode == 200 || responseCode == 201) {
                // Parsed once per listener, ahead of the validity check.
                SOSActivationResponseModel sosActivationResponseModel = (SOSActivationResponseModel) JsonUtil.toModel(
                        sosActivationResponse.getResponseMessage(), SOSActivationResponseModel.class);
                // Only a false result from checkTokenValidity releases the parsed model to
                // onSOSActivationOptionSuccess.
                if (checkTokenValidity(context, sosActivationResponse)) {

                } else {
                    listener.onSOSActivationOptionSuccess(sosActivationResponseModel);
                }
            } else {
                // Other codes, e.g. 403, are passed as the raw number.
                listener.onSOSActivationOptionError(responseCode);

            }

        }
    }
}
