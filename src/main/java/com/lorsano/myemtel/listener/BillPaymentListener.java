/*
 * Bill payment callbacks; the error side also receives a SendMoneyResponse rather than an int
 * code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SendMoneyResponse;

public interface BillPaymentListener extends BaseUIListener
{
    void onBillPaymentSuccess(SendMoneyResponse sendMoneyResponse);

    void onBillPaymentError(SendMoneyResponse sendMoneyResponse);
}
