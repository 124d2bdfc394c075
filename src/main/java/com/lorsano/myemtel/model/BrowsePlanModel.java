package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Plan catalogue reply: one BrowsePlanData per category (tab); the message is read through
 * getResponseMsg().
 */
public class BrowsePlanModel extends ResponseModel {

    private ArrayList<BrowsePlanData> data;

    /**
     * Returns getResponseMessage() unchanged, so callers may use either name.
     */
    public String getResponseMsg() {
        return getResponseMessage();
    }

    public ArrayList<BrowsePlanData> getData() {
        return data;
    }

    public void setData(ArrayList<BrowsePlanData> data) {
        this.data = data;
    }
}
