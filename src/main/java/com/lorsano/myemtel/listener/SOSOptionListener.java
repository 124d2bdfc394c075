package com.lorsano.myemtel.listener;

public interface SOSOptionListener extends BaseUIListener
{
    /**
     * Success passes only a menu type String, not a model.
     */
    void onSOSOptionSuccess(String menuType);

    void onSOSOptionError(int error);
}
