/*
 * Pairs a category title with its list of plan entries, as a plain bean filled through setters and
 * read through getters with no checks.
 */
package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Plans of one category: the tab title and its plans.
 */
public class BrowsePlanData {

    private String categoryName;

    /**
     * The getter returns this same list instance, so a caller's changes to it show up here; it is
     * null until set.
     */
    private ArrayList<BrowsePlanList> planList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<BrowsePlanList> getPlanList() {
        return planList;
    }

    public void setPlanList(ArrayList<BrowsePlanList> planList) {
        this.planList = planList;
    }
}
