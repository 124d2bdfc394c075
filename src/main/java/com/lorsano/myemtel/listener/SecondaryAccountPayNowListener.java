/*
 * Pay-now click callback carrying the secondary MSISDN; it does not extend BaseUIListener.
 */
package com.lorsano.myemtel.listener;

public interface SecondaryAccountPayNowListener {
    void onPayNowClick(String secondaryMSISDN);
}
