/*
 * Holds a plan's amount, validity and product name, all as strings.
 */
package com.lorsano.myemtel.model;

public class CustomerPlanModel {

    /**
     * Amount and Validity start upper-case while product_name is snake_case, so setters assign the
     * first two without this. Amount is text here, not an int as in other models.
     */
    private String Amount;

    private String Validity;

    private String product_name;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getValidity() {
        return Validity;
    }

    public void setValidity(String validity) {
        Validity = validity;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
