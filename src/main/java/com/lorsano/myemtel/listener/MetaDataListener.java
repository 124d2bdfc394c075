/*
 * Metadata callbacks: success receives a SplashResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SplashResponse;

public interface MetaDataListener extends BaseUIListener
{
    void onMetaDataSuccess(SplashResponse metaDataResponse);

    void onMetaDataError(int error);
}
