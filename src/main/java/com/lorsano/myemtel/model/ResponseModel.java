package com.lorsano.myemtel.model;

/**
 * Reply envelope of any call; every 200/201 body is read as this first for the token check:
 * responseCode (9000 success, 8004 message to show) and responseMessage.
 */
public class ResponseModel {

    /**
     * An int, so a reply without responseCode reads as 0, which matches neither 9000 nor 8004.
     */
    private int responseCode;

    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
