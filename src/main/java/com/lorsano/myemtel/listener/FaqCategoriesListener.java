/*
 * FAQ category callbacks: success delivers FaqCategories, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.FaqCategories;

public interface FaqCategoriesListener extends BaseUIListener
{
    void onFaqCategoriesSuccess(FaqCategories faqCategories);

    void onFaqCategoriesError(int error);
}
