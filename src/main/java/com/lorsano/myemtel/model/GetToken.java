package com.lorsano.myemtel.model;

/**
 * Sign-in request: the number and the OTP received by SMS.
 */
public class GetToken {

    private int username;

    /**
     * The OTP is held as an int, so a code with a leading zero loses it: 012345 becomes 12345.
     */
    private int password;

    public int getUsername() {
        return username;
    }

    public void setUsername(int username) {
        this.username = username;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }
}
