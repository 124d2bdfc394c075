/*
 * Balance query callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

public interface QueryBalanceListener extends BaseUIListener
{
    void onQueryBalanceSuccess(SendMoneyResponse sendMoneyResponse);

    void onQueryBalanceError(int error);
}
