/*
 * Describes one banner: an int id, its text, an image reference, and where it leads, given by an
 * int redirection type and a String redirection url. MetaData carries a list of these in
 * bannerDetails.
 */
package com.lorsano.myemtel.model;

public class BannerDetail {

    private int banner_id;
    private String banner_text;
    private String banner_image;
    /**
     * Paired with redirection_url. BannerDetailRequest carries the same pair as redirectionType
     * and redirectionUrl, where both are ints.
     */
    private int redirection_type;
    private String redirection_url;

    public int getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public String getBanner_text() {
        return banner_text;
    }

    public void setBanner_text(String banner_text) {
        this.banner_text = banner_text;
    }

    public String getBanner_image() {
        return banner_image;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public int getRedirection_type() {
        return redirection_type;
    }

    public void setRedirection_type(int redirection_type) {
        this.redirection_type = redirection_type;
    }

    public String getRedirection_url() {
        return redirection_url;
    }

    public void setRedirection_url(String redirection_url) {
        this.redirection_url = redirection_url;
    }
}
