package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Linked (secondary) accounts of a number: data holds their numbers.
 */
public class GetSecondaryAccountResponse {

    private int responseCode;

    private String responseMessage;

    private ArrayList<Integer> data;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public ArrayList<Integer> getData() {
        return data;
    }

    public void setData(ArrayList<Integer> data) {
        this.data = data;
    }
}
