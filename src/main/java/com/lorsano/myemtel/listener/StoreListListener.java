/*
 * Store list callbacks: success delivers a GetStoresListResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.GetStoresListResponse;

public interface StoreListListener extends BaseUIListener
{
    void onGetStoreSuccess(GetStoresListResponse getStoresListResponse);

    void onGetStoreError(int error);
}
