package com.lorsano.myemtel.model;

/**
 * Banner picture of an offer detail.
 */
public class OfferBanner {

    /**
     * The image value as received. This class neither loads nor checks it.
     */
    private String banner_image;

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }
}
