/*
 * Merchant payment callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

public interface PayMerchantListener extends BaseUIListener
{
    void onPayMerchantSuccess(SendMoneyResponse sendMoneyResponse);

    void onPayMerchantError(int error);
}
