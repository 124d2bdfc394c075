/*
 * Fetches customer information through the same WebServices.getCustomerInfo call as
 * CustomerInfoRequestor, but reports to CustomerInfoSecondaryAccountsListener instances. Success
 * needs an HTTP status of 200 or 201 and a passing token check. The parsed CustomerInfoModel must
 * also carry a response code of 9000. Other HTTP codes send the raw response message to the error
 * callback.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.CustomerInfoSecondaryAccountsListener;
import com.lorsano.myemtel.model.CustomerInfoModel;
import com.lorsano.myemtel.model.GetCustomer;

import java.util.Collection;

/**
 * Shares its request and parsing steps with CustomerInfoRequestor; only the listener type and the
 * 9000 check differ.
 */
public class CustomerInfoRequestorHomeSecondaryAccount extends AbstractRequestor implements Runnable {
    private Context mContext;
    private GetCustomer getCustomer;


    public CustomerInfoRequestorHomeSecondaryAccount(GetCustomer getCustomer, Context mContext) {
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
        Collection<CustomerInfoSecondaryAccountsListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        CustomerInfoSecondaryAccountsListener.class);
        for (CustomerInfoSecondaryAccountsListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(mContext, response)) {
                        CustomerInfoModel customerInfoModel = (CustomerInfoModel) JsonUtil.toModel(response.getResponseMessage(), CustomerInfoModel.class);
                        // With HTTP 200 but a model code other than 9000, for example 9001,
                        // neither the success nor the error callback runs, so the listener hears
                        // nothing.
                        if (customerInfoModel.getResponseCode() == 9000)
                            listener.onGetCustomerSecondaryAccountInfoSuccess(customerInfoModel);
                    }
                    break;

                default:
                    listener.onGetCustomerSecondaryAccountInfoError(response.getResponseMessage());
                    break;
            }

        }
    }
}
