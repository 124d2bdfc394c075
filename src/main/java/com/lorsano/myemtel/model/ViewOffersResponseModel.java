package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Offer catalogue reply: one GetOffersDataModel per category; the message is read through
 * getResponseMsg().
 */
public class ViewOffersResponseModel extends ResponseModel {

    /**
     * One entry per category, in reply order. Null rather than empty when never set.
     */
    private ArrayList<GetOffersDataModel> data;

    /**
     * Returns getResponseMessage() unchanged.
     */
    public String getResponseMsg() {
        return getResponseMessage();
    }

    public ArrayList<GetOffersDataModel> getData() {
        return data;
    }

    public void setData(ArrayList<GetOffersDataModel> data) {
        this.data = data;
    }
}
