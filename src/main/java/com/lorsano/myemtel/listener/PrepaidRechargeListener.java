/*
 * Prepaid recharge callbacks: success receives a PrepaidRechargeResponse, and failure receives a
 * String message.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.PrepaidRechargeResponse;

public interface PrepaidRechargeListener extends BaseUIListener
{
    void onPrepaidSuccess(PrepaidRechargeResponse prepaidRechargeResponse);

    void onPrepaidError(String message);
}
