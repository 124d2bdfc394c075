/*
 * Gathers a bill payment: an int user name, a String pin, a receiver, a float amount, a reference
 * number and a period.
 */
package com.lorsano.myemtel.model;

public class BillPaymentRequest {

    private int userName;
    /**
     * A String, so a pin like 0123 keeps its leading zero.
     */
    private String pin;
    private String billreceiver;
    /**
     * A float holds about seven significant digits, so large amounts are rounded; for example,
     * 16777217 is stored as 16777216.
     */
    private float bill_amount;
    /**
     * The reference number is kept as text, so it may contain non-digit characters.
     */
    private String billrefnumber;
    private String bill_period;

    public int getUserName() {
        return userName;
    }

    public void setUserName(int userName) {
        this.userName = userName;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getBillreceiver() {
        return billreceiver;
    }

    public void setBillreceiver(String billreceiver) {
        this.billreceiver = billreceiver;
    }

    public float getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(float bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getBillrefnumber() {
        return billrefnumber;
    }

    public void setBillrefnumber(String billrefnumber) {
        this.billrefnumber = billrefnumber;
    }

    public String getBill_period() {
        return bill_period;
    }

    public void setBill_period(String bill_period) {
        this.bill_period = bill_period;
    }
}
