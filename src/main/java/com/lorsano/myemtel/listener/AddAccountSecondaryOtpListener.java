/*
 * OTP callbacks for adding a secondary account: success passes an AddAcoountOtpResponse, failure
 * an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.AddAcoountOtpResponse;

public interface AddAccountSecondaryOtpListener extends BaseUIListener
{
    void onAddAccountSecondaryOtpSuccess(AddAcoountOtpResponse addAcoountOtpResponse);

    void onAddAccountSecondaryOtpError(int error);
}
