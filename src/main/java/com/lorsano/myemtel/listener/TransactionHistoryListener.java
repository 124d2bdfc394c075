/*
 * Transaction history callbacks: success passes the raw response String, and failure passes an int
 * error code.
 */
package com.lorsano.myemtel.listener;

public interface TransactionHistoryListener extends BaseUIListener
{
    public void onTransactionHistorySuccess(String
                                                    transactionHistoryResponse);

    public void onTransactionHistoryError(int error);
}
