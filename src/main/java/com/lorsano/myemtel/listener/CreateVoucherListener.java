/*
 * Voucher creation callbacks: success receives a SendMoneyResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

public interface CreateVoucherListener extends BaseUIListener
{
    void onCreateVoucherSuccess(SendMoneyResponse sendMoneyResponse);

    void onCreateVoucherError(int errorCode);

}
