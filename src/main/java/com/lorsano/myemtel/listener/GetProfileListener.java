/*
 * Profile fetch callbacks: success receives an EditProfileResponseModel, failure an int error
 * code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.EditProfileResponseModel;

public interface GetProfileListener extends BaseUIListener
{
    public void onGetProfileSuccess(EditProfileResponseModel editProfileResponseModel);

    void onGetProfileError(int error);
}
