package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * FAQ categories reply: data lists the categories.
 */
public class FaqCategories extends ResponseModel {

    /**
     * Categories in reply order. Data that was never set stays null rather than empty.
     */
    private ArrayList<CategoryModel> data;

    public ArrayList<CategoryModel> getData() {
        return data;
    }

    public void setData(ArrayList<CategoryModel> data) {
        this.data = data;
    }
}
