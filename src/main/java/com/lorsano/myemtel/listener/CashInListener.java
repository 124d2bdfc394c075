/*
 * Cash-in callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

/**
 * cash in UI listener.
 *
 */
public interface CashInListener extends BaseUIListener
{
    void onCashInSuccess(SendMoneyResponse sendMoneyResponse);

    void onCashInError(int errorCode);

}
