/*
 * Purchase pack callbacks: success receives a ResponseModel, and failure receives a String error.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.ResponseModel;

public interface PurchasePackListner extends BaseUIListener
{
    public void onPurchasePackSuccess(ResponseModel responseModel);

    public void onGetPurchasePackError(String error);
}
