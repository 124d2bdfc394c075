/*
 * No-argument upgrade click callback; it does not extend BaseUIListener.
 */
package com.lorsano.myemtel.listener;

public interface UpgradeClickListener {
    void onUpgradeClick();
}
