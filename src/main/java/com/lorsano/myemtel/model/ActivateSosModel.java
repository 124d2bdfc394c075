/*
 * Carries an int user name plus callref and SOS strings. The int user name reads 0 until set and
 * cannot keep a leading zero. The upper-case field gives accessors named getSOS and setSOS.
 */
package com.lorsano.myemtel.model;

public class ActivateSosModel {

    private int userName;

    private String callref;

    private String SOS;

    public int getUserName() {
        return userName;
    }

    public void setUserName(int userName) {
        this.userName = userName;
    }

    public String getCallref() {
        return callref;
    }

    public void setCallref(String callref) {
        this.callref = callref;
    }

    public String getSOS() {
        return SOS;
    }

    public void setSOS(String SOS) {
        this.SOS = SOS;
    }
}
