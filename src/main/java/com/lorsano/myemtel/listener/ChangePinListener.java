/*
 * PIN change callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

public interface ChangePinListener extends BaseUIListener
{
    void onChangePinSuccess(SendMoneyResponse sendMoneyResponse);

    void onChangePinError(int errorCode);
}
