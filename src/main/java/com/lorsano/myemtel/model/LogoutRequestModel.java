/*
 * Carries one int user name. The field is username in lower case, where the other request models
 * use userName.
 */
package com.lorsano.myemtel.model;

public class LogoutRequestModel {
    private int username;

    public int getUsername() {
        return username;
    }

    public void setUsername(int username) {
        this.username = username;
    }
}
