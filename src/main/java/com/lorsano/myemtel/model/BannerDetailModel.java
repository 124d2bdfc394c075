package com.lorsano.myemtel.model;

/**
 * Offer detail reply for a banner.
 */
public class BannerDetailModel extends ResponseModel {

    /**
     * The reply payload. Its responseCode and responseMessage come from ResponseModel.
     */
    private BannerDetailData data;

    public BannerDetailData getData() {
        return data;
    }

    public void setData(BannerDetailData data) {
        this.data = data;
    }
}
