/*
 * Mini statement callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

public interface MiniStatementListener extends BaseUIListener
{
    void onMiniStatementSuccess(SendMoneyResponse sendMoneyResponse);

    void onMiniStatementError(int errorCode);
}
