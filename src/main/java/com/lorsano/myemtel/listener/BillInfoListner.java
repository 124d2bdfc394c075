package com.lorsano.myemtel.listener;

/**
 * Bill info UI listener.
 *
 */
public interface BillInfoListner extends BaseUIListener
{
    /**
     * The bill info arrives as a raw String despite the parameter name.
     */
    public void onGetBillInfoSuccess(String billInfoModel);

    public void onGetBillInfoError(int error);
}
