/*
 * Loads the unfiltered FAQ list and reports it to every registered FaqListener. Only a Context is
 * needed: run gates on the access token, then requestService calls WebServices.getFAQs and
 * switches on the status. Success (200 or 201) with a passing token check yields a
 * FAQResponseModel, and other codes go to onFAQError.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.FaqListener;
import com.lorsano.myemtel.model.FAQResponseModel;

import java.util.Collection;

public class FAQRequestor extends AbstractRequestor implements Runnable {
    private Context context;

    public FAQRequestor(Context context) {
        this.context = context;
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
        LorsanoResponse response = WebServices.getFAQs(context);
        int serverCode = response.getResponseCode();

        // The same FaqListener callbacks also serve FAQListByCatIdRequestor, so a listener cannot
        // tell the results of the two apart.
        Collection<FaqListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        FaqListener.class);
        for (FaqListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(context, response)) {

                        FAQResponseModel faqResponseModel = (FAQResponseModel) JsonUtil.toModel(response.getResponseMessage(), FAQResponseModel.class);
                        listener.onFAQSuccess(faqResponseModel);

                    }
                    break;

                default:
                    // A 404 status, for example, is passed on as 404, and the body is not read on
                    // this path.
                    listener.onFAQError(serverCode);
                    break;
            }

        }
    }
}
