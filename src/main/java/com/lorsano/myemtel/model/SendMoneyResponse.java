package com.lorsano.myemtel.model;

/**
 * Reply envelope of the wallet calls (send money, merchant, bills, vouchers, PIN, logout):
 * responseCode (9000 success, 8004 message to show) and responseMessage.
 */
public class SendMoneyResponse {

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
