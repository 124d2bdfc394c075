/*
 * Profile update callbacks: failure receives an int code, unlike the String errors of the other
 * ResponseModel listeners.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.ResponseModel;

public interface UpdateProfileListener extends BaseUIListener
{
    /**
     * Success carries a ResponseModel.
     */
    public void onUpdateProfileSuccess(ResponseModel responseModel);

    void onUpdateProfileError(int error);
}
