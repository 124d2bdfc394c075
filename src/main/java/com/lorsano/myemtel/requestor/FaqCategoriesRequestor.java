/*
 * Fetches the list of FAQ categories and reports it to every registered FaqCategoriesListener. run
 * reports an authentication failure when no access token is available and otherwise calls
 * requestService, which queries WebServices.getFaqCategories. A 200 or 201 status that passes the
 * token check is parsed into FaqCategories. Anything else is reported by its status code.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.FaqCategoriesListener;
import com.lorsano.myemtel.model.FaqCategories;

import java.util.Collection;

/**
 * Holds only a Context, so every run issues the same request.
 */
public class FaqCategoriesRequestor extends AbstractRequestor {
    private Context mContext;

    public FaqCategoriesRequestor(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void run() {
        String token = getAccessToken(mContext);
        if (token == null) {
            notifyAuthenticationFailed();
        } else {
            requestService();
        }

    }

    private void requestService() {
        LorsanoResponse response = WebServices.getFaqCategories(mContext);
        int serverCode = response.getResponseCode();

        Collection<FaqCategoriesListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        FaqCategoriesListener.class);
        for (FaqCategoriesListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    // When checkTokenValidity returns true, no callback is made for this listener.
                    if (!checkTokenValidity(mContext, response)) {

                        FaqCategories faqCategories = (FaqCategories) JsonUtil.toModel(response.getResponseMessage(), FaqCategories.class);
                        listener.onFaqCategoriesSuccess(faqCategories);

                    }
                    break;

                default:
                    listener.onFaqCategoriesError(serverCode);
                    break;
            }

        }
    }
}
