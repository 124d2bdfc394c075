package com.lorsano.myemtel.model;

/**
 * One FAQ by id; the message is read through getResponseMsg().
 */
public class FAQDetailResponseModel extends ResponseModel {

    private FAQDetailDataModel data;

    /**
     * Returns getResponseMessage() unchanged. Callers may use either name.
     */
    public String getResponseMsg() {
        return getResponseMessage();
    }

    public FAQDetailDataModel getData() {
        return data;
    }

    public void setData(FAQDetailDataModel data) {
        this.data = data;
    }
}
