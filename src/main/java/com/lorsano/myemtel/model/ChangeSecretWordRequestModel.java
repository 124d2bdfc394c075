/*
 * Carries the data for a secret word change request: the number, the PIN string and the new secret
 * word, set and read through plain accessors with no checks.
 */
package com.lorsano.myemtel.model;

/**
 * Wallet secret word change: the encrypted PIN and the new secret word.
 */
public class ChangeSecretWordRequestModel {

    /**
     * Holds the number as an int; it reads 0 until set, and a number that does not fit an int
     * cannot be stored here.
     */
    private int userName;

    private String pin;

    private String newsecretword;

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

    public String getNewsecretword() {
        return newsecretword;
    }

    public void setNewsecretword(String newsecretword) {
        this.newsecretword = newsecretword;
    }
}
