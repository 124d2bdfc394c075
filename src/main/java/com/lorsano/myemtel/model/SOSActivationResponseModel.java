package com.lorsano.myemtel.model;

/**
 * SOS activation reply; data.message is shown to the user.
 */
public class SOSActivationResponseModel {

    private int responseCode;

    private String responseMessage;

    private SosActivationData data;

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

    public SosActivationData getData() {
        return data;
    }

    public void setData(SosActivationData data) {
        this.data = data;
    }
}
