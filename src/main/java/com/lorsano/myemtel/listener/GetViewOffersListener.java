/*
 * Offer listing callbacks: success delivers a ViewOffersResponseModel, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.ViewOffersResponseModel;

public interface GetViewOffersListener extends BaseUIListener
{
    void onViewOffersSuccess(ViewOffersResponseModel viewOffersResponseModel);

    void onViewOfferError(int error);
}
