/*
 * Pairs a primary and a secondary number, both int. Each must fit in an int (at most 2147483647)
 * and loses any leading zero.
 */
package com.lorsano.myemtel.model;

public class AddAcoountRequestModel {

    private int primary_msisdn;

    private int secondary_msisdn;

    public int getPrimary_msisdn() {
        return primary_msisdn;
    }

    public void setPrimary_msisdn(int primary_msisdn) {
        this.primary_msisdn = primary_msisdn;
    }

    public int getSecondary_msisdn() {
        return secondary_msisdn;
    }

    public void setSecondary_msisdn(int secondary_msisdn) {
        this.secondary_msisdn = secondary_msisdn;
    }
}
