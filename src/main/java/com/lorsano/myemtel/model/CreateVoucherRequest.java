package com.lorsano.myemtel.model;

/**
 * Wallet request carrying the number and the encrypted PIN (voucher, cash in/out, mini statement,
 * balance).
 */
public class CreateVoucherRequest {

    /**
     * Several wallet calls share this class, so changing a field changes every one of those
     * requests.
     */
    private int userName;

    private String pin;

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
}
