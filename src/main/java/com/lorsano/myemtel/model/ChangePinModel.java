/*
 * Carries the data for a PIN change request: the number plus the current and new PIN strings, set
 * and read through plain accessors with no checks.
 */
package com.lorsano.myemtel.model;

/**
 * Wallet PIN change: the current and the new PIN, both encrypted.
 */
public class ChangePinModel {

    /**
     * Holds the number as an int; it reads 0 until set.
     */
    private int userName;

    private String pin;

    private String newpin;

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

    public String getNewpin() {
        return newpin;
    }

    public void setNewpin(String newpin) {
        this.newpin = newpin;
    }
}
