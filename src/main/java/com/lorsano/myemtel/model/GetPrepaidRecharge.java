package com.lorsano.myemtel.model;

/**
 * Recharge request that holds pin as an int, unlike PrepaidRechargeRequestModel, which uses a
 * String.
 */
public class GetPrepaidRecharge {

    private int userName;

    private int pin;

    private int rechargemsisdn;

    private int recharge_amount;

    public int getUserName() {
        return userName;
    }

    public void setUserName(int userName) {
        this.userName = userName;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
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
