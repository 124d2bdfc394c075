/*
 * Pairs a category title with its list of offer entries, as a plain bean filled through setters
 * and read through getters with no checks.
 */
package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Offers of one category: the tab title and its offers.
 */
public class GetOffersDataModel {

    private String categoryName;

    /**
     * The getter returns this same list instance, so a caller's changes to it show up here; it is
     * null until set.
     */
    private ArrayList<BestOfferDataModel> offerList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<BestOfferDataModel> getOfferList() {
        return offerList;
    }

    public void setOfferList(ArrayList<BestOfferDataModel> offerList) {
        this.offerList = offerList;
    }
}
