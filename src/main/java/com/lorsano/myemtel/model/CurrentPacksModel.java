/*
 * Holds one row for the active pack list as a plain bean of three text fields, filled through
 * setters and read back by whatever displays the row.
 */
package com.lorsano.myemtel.model;

/**
 * One active pack row (not JSON): name, remaining amount and validity text.
 */
public class CurrentPacksModel {

    private String productName;

    /**
     * Kept as text, not a number, so any formatting or unit is whatever the setter was given.
     */
    private String amount;

    private String validity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
