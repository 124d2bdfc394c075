/*
 * Carries two ints, redirectionType and redirectionUrl, named in camelCase unlike the snake_case
 * fields of BannerDetail.
 */
package com.lorsano.myemtel.model;

public class BannerDetailRequest {

    private int redirectionType;
    private int redirectionUrl;

    public int getRedirectionType() {
        return redirectionType;
    }

    public void setRedirectionType(int redirectionType) {
        this.redirectionType = redirectionType;
    }

    public int getRedirectionUrl() {
        return redirectionUrl;
    }

    public void setRedirectionUrl(int redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }
}
