/*
 * Loads the FAQ list for one category and reports it to every registered FaqListener. run checks
 * for an access token first and reports an authentication failure, without a request, when none
 * exists. requestService passes the context before the CategoryId to WebServices.getFAQByCatId. It
 * parses a 200 or 201 body into a FAQResponseModel, and any other status reaches onFAQError as a
 * number.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.FaqListener;
import com.lorsano.myemtel.model.CategoryId;
import com.lorsano.myemtel.model.FAQResponseModel;

import java.util.Collection;

public class FAQListByCatIdRequestor extends AbstractRequestor implements Runnable {
    private CategoryId categoryId;
    private Context context;

    public FAQListByCatIdRequestor(Context context, CategoryId categoryId) {
        this.context = context;
        this.categoryId = categoryId;
    }

    @Override
    public void run() {
        String token = getAccessToken(context);
        if (token == null) {
            notifyAuthenticationFailed();
        } else {
            requestService();
        }
    }

    private void requestService() {
        LorsanoResponse response = WebServices.getFAQByCatId(context, categoryId);
        int serverCode = response.getResponseCode();

        // FAQRequestor reports to the same FaqListener type, so a listener receives results from
        // either requestor through onFAQSuccess with no sign of which one sent them.
        Collection<FaqListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        FaqListener.class);
        for (FaqListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    // A true token check skips this listener without any callback.
                    if (!checkTokenValidity(context, response)) {

                        FAQResponseModel faqResponseModel = (FAQResponseModel) JsonUtil.toModel(response.getResponseMessage(), FAQResponseModel.class);
                        listener.onFAQSuccess(faqResponseModel);

                    }
                    break;

                default:
                    listener.onFAQError(serverCode);
                    break;
            }

        }
    }
}
