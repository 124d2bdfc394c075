/*
 * Gathers a merchant payment: an int user name, a String pin, an int till number and an int
 * amount.
 */
package com.lorsano.myemtel.model;

public class PayMerchantRequestModel {

    private int userName;
    private String pin;
    /**
     * Held as an int, while MerchantDetailsModel.till_no is a String. Values moving between them
     * need conversion and lose leading zeros.
     */
    private int tillnumber;
    private int buygoodsamount;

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

    public int getTillnumber() {
        return tillnumber;
    }

    public void setTillnumber(int tillnumber) {
        this.tillnumber = tillnumber;
    }

    public float getBuygoodsamount() {
        return buygoodsamount;
    }

    public void setBuygoodsamount(int buygoodsamount) {
        this.buygoodsamount = buygoodsamount;
    }
}
