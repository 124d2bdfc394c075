/*
 * Send money callbacks: success receives a SendMoneyResponse, and failure receives an int error
 * code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

/**
 * Send Money UI listener.
 *
 */
public interface SendMoneyListener extends BaseUIListener
{
    void onSendMoneySuccess(SendMoneyResponse sendMoneyResponse);

    void onSendMoneyError(int errorCode);
}
