/*
 * ScrachCard callbacks: success receives a ResponseModel, and failure receives a String error.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.ResponseModel;

public interface ScrachCardListner extends BaseUIListener
{
    public void onScrachCardSuccess(ResponseModel responseModel);

    public void onGetScrachCardError(String error);
}
