package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.ResponseModel;

public interface UpdateProfileListener extends BaseUIListener
{
    /**
     * Success carries a ResponseModel, even though the parameter is named lorsanoResponse.
     */
    public void onUpdateProfileSuccess(ResponseModel lorsanoResponse);

    void onUpdateProfileError(int error);
}
