/*
 * Gathers a transfer: an int sender user name, a recharge type string, an int amount, an int
 * receiver number and a password string.
 */
package com.lorsano.myemtel.model;

public class EasyTransfer {

    private int userName;

    /**
     * Free text, so no set of allowed types is enforced here.
     */
    private String recharge_type;

    private int recharge_amount;
    /**
     * Held as an int, so a number written with a leading 0 is stored without it, and one above
     * 2147483647 cannot be held.
     */
    private int receiver_number;

    /**
     * Kept as a String, so any characters and leading zeros survive.
     */
    private String balanceTransferPassword;

    public int getUserName() {
        return userName;
    }

    public void setUserName(int userName) {
        this.userName = userName;
    }

    public String getRecharge_type() {
        return recharge_type;
    }

    public void setRecharge_type(String recharge_type) {
        this.recharge_type = recharge_type;
    }

    public int getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(int recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public int getReceiver_number() {
        return receiver_number;
    }

    public void setReceiver_number(int receiver_number) {
        this.receiver_number = receiver_number;
    }

    public String getBalanceTransferPassword() {
        return balanceTransferPassword;
    }

    public void setBalanceTransferPassword(String balanceTransferPassword) {
        this.balanceTransferPassword = balanceTransferPassword;
    }
}
