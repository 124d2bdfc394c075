/*
 * Logout callbacks: both success and error pass plain Strings.
 */
package com.lorsano.myemtel.listener;

public interface LogoutListener extends BaseUIListener
{
    void onLogoutSuccess(String response);

    void onLogoutError(String error);
}
