/*
 * Single failed-authentication callback, which hands the implementer a Runnable.
 */
package com.lorsano.myemtel.listener;

public interface AuthenticationFailListener extends BaseUIListener
{
    void onAuthenticationFailed(Runnable runnable);
}
