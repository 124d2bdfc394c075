/*
 * Splash callbacks: success receives a SplashResponse, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.SplashResponse;

public interface SplashListener extends BaseUIListener
{
    void onSplashSuccess(SplashResponse splashResponse);

    void onSplashError(int errorCode);
}
