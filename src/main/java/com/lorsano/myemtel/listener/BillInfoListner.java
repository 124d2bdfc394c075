package com.lorsano.myemtel.listener;

/**
 * Bill info UI listener.
 *
 */
public interface BillInfoListner extends BaseUIListener
{
    /**
     * The bill info arrives as a raw String.
     */
    public void onGetBillInfoSuccess(String billInfoResponse);

    public void onGetBillInfoError(int error);
}
