/*
 * Balance callbacks: success receives the raw response String, failure an int error code.
 */
package com.lorsano.myemtel.listener;

public interface AccountBalanceListener extends BaseUIListener
{
    void onAccountBalanceSuccess(String accountBalanceResponse);

    void onAccountBalanceError(int error);
}
