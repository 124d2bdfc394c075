/*
 * Secret PIN change callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

public interface ChangeSecretPinListener extends BaseUIListener
{
    void onChangeSecretPinSuccess(SendMoneyResponse sendMoneyResponse);

    void onChangeSecretPinError(int errorCode);

}
