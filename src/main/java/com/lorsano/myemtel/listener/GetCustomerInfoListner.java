/*
 * Customer info callbacks: success gives a CustomerInfoModel, and failure gives a String error.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.CustomerInfoModel;

public interface GetCustomerInfoListner extends BaseUIListener
{
    public void onGetCustomerInfoSuccess(CustomerInfoModel customerInfoModel);

    public void onGetCustomerInfoError(String error);
}
