/*
 * Holds a bill's int amount, plus its cycle and generation date as strings.
 */
package com.lorsano.myemtel.model;

public class BilledInfoModel {
    /**
     * Whole units only, while BillPaymentRequest carries its amount as a float.
     */
    private int amount;
    private String billcycle;
    /**
     * The date stays a String and is not parsed here.
     */
    private String billgenerationdate;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getBillcycle() {
        return billcycle;
    }

    public void setBillcycle(String billcycle) {
        this.billcycle = billcycle;
    }

    public String getBillgenerationdate() {
        return billgenerationdate;
    }

    public void setBillgenerationdate(String billgenerationdate) {
        this.billgenerationdate = billgenerationdate;
    }
}
