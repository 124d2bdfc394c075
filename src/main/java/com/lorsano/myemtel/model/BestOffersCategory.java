/*
 * Holds one offer or plan category as a plain bean: the numeric id and display name, set and read
 * through accessors that keep the underscored names.
 */
package com.lorsano.myemtel.model;

/**
 * One offer or plan category listed in the metadata.
 */
public class BestOffersCategory {

    /**
     * Stored as an int, so it reads 0 until set.
     */
    private int category_id;

    private String category_name;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
