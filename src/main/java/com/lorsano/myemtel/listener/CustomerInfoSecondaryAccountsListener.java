/*
 * Secondary-account customer info callbacks: success gives a CustomerInfoModel, and failure gives
 * a String, not an int code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.CustomerInfoModel;

public interface CustomerInfoSecondaryAccountsListener extends BaseUIListener
{
    void onGetCustomerSecondaryAccountInfoSuccess(CustomerInfoModel customerInfoModel);

    void onGetCustomerSecondaryAccountInfoError(String error);
}
