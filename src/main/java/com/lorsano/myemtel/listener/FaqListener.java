/*
 * FAQ list callbacks: success delivers a FAQResponseModel, failure an int code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.FAQResponseModel;

public interface FaqListener extends BaseUIListener
{
    void onFAQSuccess(FAQResponseModel faqResponseModel);

    void onFAQError(int error);
}
