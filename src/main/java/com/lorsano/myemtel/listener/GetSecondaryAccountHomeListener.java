/*
 * Home variant of the secondary accounts callbacks: success gets a GetSecondaryAccountResponse,
 * failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.GetSecondaryAccountResponse;

public interface GetSecondaryAccountHomeListener extends BaseUIListener
{
    void onGetSecondaryAccountsHomeSuccess(GetSecondaryAccountResponse getSecondaryAccountResponse);

    void onSecondaryAccountsHomeError(int error);
}
