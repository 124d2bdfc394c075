package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.httpClient.LorsanoResponse;

public interface GenerateOtpListener extends BaseUIListener
{
    /**
     * Success carries the LorsanoResponse type from the httpClient package.
     */
    void onGenerateOtpSuccess(LorsanoResponse lorsanoResponse);

    void onGenerateOtpError(int error);
}
