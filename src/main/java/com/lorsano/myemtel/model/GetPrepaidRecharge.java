/*
 * Holds a recharge request with the same four fields and types as PrepaidRechargeRequestModel: an
 * int user name, a String pin, an int number to recharge and an int amount.
 */
package com.lorsano.myemtel.model;

/**
 * Recharge request; the pin is a String, as in PrepaidRechargeRequestModel, so a leading zero is
 * kept.
 */
public class GetPrepaidRecharge {

    private int userName;

    private String pin;

    /**
     * The number to recharge is an int, so unlike the pin it drops a leading zero.
     */
    private int rechargemsisdn;

    /**
     * A whole-number amount, 0 if never set.
     */
    private int recharge_amount;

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

    public int getRechargemsisdn() {
        return rechargemsisdn;
    }

    public void setRechargemsisdn(int rechargemsisdn) {
        this.rechargemsisdn = rechargemsisdn;
    }

    public int getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(int recharge_amount) {
        this.recharge_amount = recharge_amount;
    }
}
