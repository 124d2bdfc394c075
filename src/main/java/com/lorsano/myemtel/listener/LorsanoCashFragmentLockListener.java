/*
 * Locks or unlocks the LorsanoCash fragment and reports whether it is selected.
 */
package com.lorsano.myemtel.listener;

public interface LorsanoCashFragmentLockListener extends BaseUIListener
{
    void unlockLorsanoCashFragment();

    void lockLorsanoCashFragment();

    boolean isLorsanoCashFragmentSelected();
}
