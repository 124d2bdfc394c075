package com.lorsano.myemtel.model;

/**
 * Store list reply; the message is read through getResponseMsg().
 */
public class GetStoresListResponse extends ResponseModel {

    private StoresListModel data;

    /**
     * Returns getResponseMessage() unchanged, for callers that use the shorter name.
     */
    public String getResponseMsg() {
        return getResponseMessage();
    }

    public StoresListModel getData() {
        return data;
    }

    public void setData(StoresListModel data) {
        this.data = data;
    }
}
