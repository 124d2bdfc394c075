package com.lorsano.myemtel.model;

/**
 * One FAQ by id; the message is read through getResponseMsg().
 */
public class FAQDetailResponseModel {

    private int responseCode;

    private String responseMessage;

    private FAQDetailDataModel data;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public FAQDetailDataModel getData() {
        return data;
    }

    public void setData(FAQDetailDataModel data) {
        this.data = data;
    }
}
