/*
 * Holds a merchant's name and till number, both strings.
 */
package com.lorsano.myemtel.model;

public class MerchantDetailsModel {

    private String merchant_name;

    /**
     * A String here, while PayMerchantRequestModel sends tillnumber as an int, so a value passed
     * there must be parsed first.
     */
    private String till_no;

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getTill_no() {
        return till_no;
    }

    public void setTill_no(String till_no) {
        this.till_no = till_no;
    }
}
