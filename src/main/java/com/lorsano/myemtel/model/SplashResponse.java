package com.lorsano.myemtel.model;

/**
 * Metadata reply (splash and home): data is the MetaData the app stores.
 */
public class SplashResponse {

    private int responseCode;

    private String responseMessage;

    private MetaData data;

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

    public MetaData getData() {
        return data;
    }

    public void setData(MetaData data) {
        this.data = data;
    }
}
