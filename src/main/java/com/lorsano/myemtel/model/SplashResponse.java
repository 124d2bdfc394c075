package com.lorsano.myemtel.model;

/**
 * Metadata reply (splash and home): data is the MetaData the app stores.
 */
public class SplashResponse extends ResponseModel {

    /**
     * Data that was never set stays null, so check it before storing.
     */
    private MetaData data;

    public MetaData getData() {
        return data;
    }

    public void setData(MetaData data) {
        this.data = data;
    }
}
