/*
 * Secondary accounts callbacks: success gets a GetSecondaryAccountResponse, failure an int error
 * code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.GetSecondaryAccountResponse;

public interface GetSecondaryAccountsListener extends BaseUIListener
{
    void onGetSecondaryAccountsSuccess(GetSecondaryAccountResponse secondaryAccountResponse);

    void onSecondaryAccountsError(int error);
}
