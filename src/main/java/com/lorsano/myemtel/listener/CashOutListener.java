/*
 * Cash-out callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

/**
 * cash out UI listener.
 *
 */
public interface CashOutListener extends BaseUIListener
{
    void onCashOutSuccess(SendMoneyResponse sendMoneyResponse);

    void onCashOutError(int errorCode);
}
