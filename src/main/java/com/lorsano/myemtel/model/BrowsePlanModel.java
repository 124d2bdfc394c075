package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Plan catalogue reply: one BrowsePlanData per category (tab); the message is read through
 * getResponseMsg().
 */
public class BrowsePlanModel {

    private int responseCode;

    private String responseMessage;

    private ArrayList<BrowsePlanData> data;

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

    public ArrayList<BrowsePlanData> getData() {
        return data;
    }

    public void setData(ArrayList<BrowsePlanData> data) {
        this.data = data;
    }
}
