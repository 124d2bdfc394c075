/*
 * Browse-plans callbacks: success delivers a BrowsePlanModel, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.BrowsePlanModel;

public interface BrowsePlansListener extends BaseUIListener
{
    void onBrowsePlansSuccess(BrowsePlanModel browsePlanModel);

    void onBrowsePlansError(int error);
}
