/*
 * Token callbacks: success delivers a GetTokenModel, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.GetTokenModel;

public interface GetTokenListener extends BaseUIListener
{
    void onGetTokenSuccess(GetTokenModel getTokenModel);

    void onGetTokenError(int error);
}
