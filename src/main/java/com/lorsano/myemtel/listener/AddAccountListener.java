/*
 * Add-account callbacks: success receives an AddAccountResponseModel, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.AddAccountResponseModel;

public interface AddAccountListener extends BaseUIListener
{
    void onAddAccountSuccess(AddAccountResponseModel addAccountResponse);

    void onAddAccountError(int error);
}
