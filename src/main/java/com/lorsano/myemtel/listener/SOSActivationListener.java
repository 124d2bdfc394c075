/*
 * SOS activation callbacks: success delivers a SOSActivationResponseModel, and failure delivers an
 * int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SOSActivationResponseModel;

public interface SOSActivationListener extends BaseUIListener
{
    void onSOSActivationOptionSuccess(SOSActivationResponseModel sosActivationResponseModel);

    void onSOSActivationOptionError(int error);
}
