/*
 * FAQ detail callbacks: success delivers a FAQDetailResponseModel, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.FAQDetailResponseModel;

public interface FaqDetailListener extends BaseUIListener
{
    void onFaqSuccess(FAQDetailResponseModel faqResponseModel);

    void onFaqError(int error);
}
