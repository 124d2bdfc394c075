/*
 * Carries one int user name, which reads 0 until set.
 */
package com.lorsano.myemtel.model;

public class AccountBalanceRequestModel {

    private int userName;

    public int getUserName() {
        return userName;
    }

    public void setUserName(int userName) {
        this.userName = userName;
    }
}
