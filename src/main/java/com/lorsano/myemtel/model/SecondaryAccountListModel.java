/*
 * Holds one linked account row built in code: the number, its connection type and its bill
 * balance, set and read through plain accessors.
 */
package com.lorsano.myemtel.model;

/**
 * One linked account row (not JSON): its number, connection type and bill balance.
 */
public class SecondaryAccountListModel {

    private String connectionType;

    /**
     * Stored as an int, so it reads 0 until set and a number that does not fit an int cannot be
     * held.
     */
    private int phoneNumber;

    /**
     * Balance kept as text, not a number, so it must be parsed before any arithmetic.
     */
    private String bill_balance;

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public int getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(int phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBill_balance() {
        return bill_balance;
    }

    public void setBill_balance(String bill_balance) {
        this.bill_balance = bill_balance;
    }
}
