/*
 * Carries only the primary number, as an int that drops any leading zero.
 */
package com.lorsano.myemtel.model;

public class GetSecondaryAccountsRequest {

    private int primary_msisdn;

    public int getPrimary_msisdn() {
        return primary_msisdn;
    }

    public void setPrimary_msisdn(int primary_msisdn) {
        this.primary_msisdn = primary_msisdn;
    }
}
