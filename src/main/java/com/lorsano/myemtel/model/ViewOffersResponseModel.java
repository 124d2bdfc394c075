package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Offer catalogue reply: one GetOffersDataModel per category; the message is read through
 * getResponseMsg().
 */
public class ViewOffersResponseModel {

    private int responseCode;

    private String responseMessage;

    private ArrayList<GetOffersDataModel> data;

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

    public ArrayList<GetOffersDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<GetOffersDataModel> data) {
        this.data = data;
    }
}
