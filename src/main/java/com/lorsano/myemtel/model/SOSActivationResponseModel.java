package com.lorsano.myemtel.model;

/**
 * SOS activation reply; data.message is shown to the user.
 */
public class SOSActivationResponseModel extends ResponseModel {

    /**
     * The text shown to the user is data.message, not the envelope's responseMessage.
     */
    private SosActivationData data;

    public SosActivationData getData() {
        return data;
    }

    public void setData(SosActivationData data) {
        this.data = data;
    }
}
