package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * FAQ list reply; the message is read through getResponseMsg().
 */
public class FAQResponseModel {

    private int responseCode;

    private String responseMessage;

    private ArrayList<FAQDataModel> data;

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

    public ArrayList<FAQDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<FAQDataModel> data) {
        this.data = data;
    }
}
