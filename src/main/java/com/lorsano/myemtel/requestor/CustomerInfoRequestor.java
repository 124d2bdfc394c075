/*
 * Fetches customer information for a GetCustomer and hands it to every registered
 * GetCustomerInfoListner. run skips the request and reports an authentication failure when no
 * access token is available; otherwise requestService calls WebServices.getCustomerInfo and
 * switches on the status code for each listener. On success (200 or 201) the body is parsed into a
 * CustomerInfoModel. Any other code sends the raw response message, not the code, to the error
 * callback.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GetCustomerInfoListner;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.GetCustomer;

import java.util.Collection;

public class CustomerInfoRequestor extends AbstractRequestor implements Runnable {
    private Context mContext;
    private GetCustomer getCustomer;


    public CustomerInfoRequestor(GetCustomer getCustomer, Context mContext) {
        this.getCustomer = getCustomer;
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
        LorsanoResponse response = WebServices.getCustomerInfo(getCustomer, mContext);
        int serverCode = response.getResponseCode();
        Collection<GetCustomerInfoListner> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        GetCustomerInfoListner.class);
        for (GetCustomerInfoListner listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    // A true result from checkTokenValidity suppresses the success callback, and
                    // no error callback is sent in its place.
                    if (!checkTokenValidity(mContext, response)) {
                        CustomerInfoModel customerInfoModel = (CustomerInfoModel) JsonUtil.toModel(response.getResponseMessage(), CustomerInfoModel.class);
                        listener.onGetCustomerInfoSuccess(customerInfoModel);
                    }
                    break;

                default:
                    // Unlike the requestors that report a numeric code, this error callback
                    // receives the body text.
                    listener.onGetCustomerInfoError(response.getResponseMessage());
                    break;
            }

        }
    }
}
