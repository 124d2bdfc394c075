/*
 * Offer detail callbacks: success delivers a BannerDetailModel, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.BannerDetailModel;

public interface OfferDetailsListener extends BaseUIListener
{
    void onOfferDetailsSuccess(BannerDetailModel bannerDetailModel);

    void onOfferDetailsError(int error);
}
