/*
 * Holds two int numbers, an int otp and a String primary_number for one request.
 */
package com.lorsano.myemtel.model;

public class AddAccountOtpRequest {

    private int primary_msisdn;

    private int secondary_msisdn;

    /**
     * As an int, an otp such as 0421 is held as 421, losing its leading zero.
     */
    private int otp;

    /**
     * Unlike primary_msisdn, this number is a String, so leading zeros and values beyond the int
     * range survive.
     */
    private String primary_number;

    public int getPrimary_msisdn() {
        return primary_msisdn;
    }

    public void setPrimary_msisdn(int primary_msisdn) {
        this.primary_msisdn = primary_msisdn;
    }

    public int getSecondary_msisdn() {
        return secondary_msisdn;
    }

    public void setSecondary_msisdn(int secondary_msisdn) {
        this.secondary_msisdn = secondary_msisdn;
    }

    public int getOtp() {
        return otp;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public String getPrimary_number() {
        return primary_number;
    }

    public void setPrimary_number(String primary_number) {
        this.primary_number = primary_number;
    }
}
