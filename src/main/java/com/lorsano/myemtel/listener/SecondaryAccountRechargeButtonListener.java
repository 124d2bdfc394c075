/*
 * No-argument recharge button click callback; it does not extend BaseUIListener.
 */
package com.lorsano.myemtel.listener;

public interface SecondaryAccountRechargeButtonListener {
    void onRechargeButtonClick();
}
