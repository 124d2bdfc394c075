package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * FAQ list reply; the message is read through getResponseMsg().
 */
public class FAQResponseModel extends ResponseModel {

    /**
     * Null, not empty, when never set.
     */
    private ArrayList<FAQDataModel> data;

    /**
     * Returns getResponseMessage() unchanged.
     */
    public String getResponseMsg() {
        return getResponseMessage();
    }

    public ArrayList<FAQDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<FAQDataModel> data) {
        this.data = data;
    }
}
