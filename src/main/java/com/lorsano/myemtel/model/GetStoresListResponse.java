package com.lorsano.myemtel.model;

/**
 * Store list reply; the message is read through getResponseMsg().
 */
public class GetStoresListResponse {

    private int responseCode;

    private String responseMessage;

    private StoresListModel data;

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

    public StoresListModel getData() {
        return data;
    }

    public void setData(StoresListModel data) {
        this.data = data;
    }
}
