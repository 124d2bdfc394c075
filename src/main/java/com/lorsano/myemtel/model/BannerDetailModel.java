package com.lorsano.myemtel.model;

/**
 * Offer detail reply for a banner.
 */
public class BannerDetailModel {

    private int responseCode;

    private String responseMessage;

    private BannerDetailData data;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public BannerDetailData getData() {
        return data;
    }

    public void setData(BannerDetailData data) {
        this.data = data;
    }
}
