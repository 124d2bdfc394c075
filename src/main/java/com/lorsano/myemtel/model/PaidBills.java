package com.lorsano.myemtel.model;

/**
 * One previous (paid) postpaid bill from BilledInfo.previous_bill: amount, bill cycle ("dd-MM-
 * yyyy-dd-MM-yyyy") and payment date.
 */
public class PaidBills {

    private String amount;

    /**
     * Two 10-character dates joined by a dash: the start is the first 10 characters, the end the
     * last 10. Splitting on '-' gives six parts, not two.
     */
    private String billcycle;

    private String paid_date;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBillcycle() {
        return billcycle;
    }

    public void setBillcycle(String billcycle) {
        this.billcycle = billcycle;
    }

    public String getPaid_date() {
        return paid_date;
    }

    public void setPaid_date(String paid_date) {
        this.paid_date = paid_date;
    }
}
