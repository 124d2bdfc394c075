package com.lorsano.myemtel.listener;

public interface SOSOptionListener extends BaseUIListener
{
    /**
     * Success passes the raw response String, not a model.
     */
    void onSOSOptionSuccess(String response);

    void onSOSOptionError(int error);
}
