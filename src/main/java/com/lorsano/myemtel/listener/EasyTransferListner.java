/*
 * Easy transfer callbacks: success receives a ResponseModel, and failure receives a String error.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.ResponseModel;

public interface EasyTransferListner extends BaseUIListener
{
    public void onEasyTransferSuccess(ResponseModel responseModel);

    public void onEasyTransferError(String error);
}
