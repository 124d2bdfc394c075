/*
 * Names a tariff as a String and the buying user as an int.
 */
package com.lorsano.myemtel.model;

public class PurchasePackModel {

    /**
     * tariffid is text, while other codes here, such as package_code, are ints.
     */
    private String tariffid;

    private int userName;

    public String getTariffid() {
        return tariffid;
    }

    public void setTariffid(String tariffid) {
        this.tariffid = tariffid;
    }

    public int getUserName() {
        return userName;
    }

    public void setUserName(int userName) {
        this.userName = userName;
    }
}
