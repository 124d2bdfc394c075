package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * FAQ categories reply: data lists the categories.
 */
public class FaqCategories {

    private int responseCode;

    private String responseMessage;

    private ArrayList<CategoryModel> data;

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

    public ArrayList<CategoryModel> getData() {
        return data;
    }

    public void setData(ArrayList<CategoryModel> data) {
        this.data = data;
    }
}
