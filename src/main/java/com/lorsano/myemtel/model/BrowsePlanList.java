/*
 * Describes one plan: an int package code, its text, a validity string and an int amount.
 */
package com.lorsano.myemtel.model;

public class BrowsePlanList {
    /**
     * An int like QuickTopUpData.package_code, so the two can be compared directly.
     */
    private int package_code;

    private String plan_text;

    private String plan_validity;

    /**
     * Whole int amount. When unset it is 0, which cannot be told apart from a real zero amount.
     */
    private int plan_amount;

    public int getPackage_code() {
        return package_code;
    }

    public void setPackage_code(int package_code) {
        this.package_code = package_code;
    }

    public String getPlan_text() {
        return plan_text;
    }

    public void setPlan_text(String plan_text) {
        this.plan_text = plan_text;
    }

    public String getPlan_validity() {
        return plan_validity;
    }

    public void setPlan_validity(String plan_validity) {
        this.plan_validity = plan_validity;
    }

    public int getPlan_amount() {
        return plan_amount;
    }

    public void setPlan_amount(int plan_amount) {
        this.plan_amount = plan_amount;
    }
}
