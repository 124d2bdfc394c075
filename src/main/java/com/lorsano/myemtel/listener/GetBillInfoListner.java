/*
 * Bill info callbacks: raw String on success, int code on failure.
 */
package com.lorsano.myemtel.listener;

public interface GetBillInfoListner extends BaseUIListener
{
    public void onGetBillInfoSuccess(String billInfoResponse);

    public void onGetBillInfoError(int error);
}
