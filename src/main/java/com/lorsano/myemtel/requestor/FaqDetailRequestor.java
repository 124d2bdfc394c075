/*
 * Fetches the detail of one FAQ entry, described by a FaqDetailRequest, and reports it to each
 * registered FaqDetailListener. The access-token check in run chooses between an
 * authentication-failure notice and the network call. On 200 or 201, and only when
 * checkTokenValidity returns false, the body becomes a FAQDetailResponseModel for onFaqSuccess.
 * Every other status goes to onFaqError as its numeric code.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.FaqDetailListener;
import com.lorsano.myemtel.model.FAQDetailResponseModel;
import com.lorsano.myemtel.model.FaqDetailRequest;

import java.util.Collection;

public class FaqDetailRequestor extends AbstractRequestor implements Runnable {
    private FaqDetailRequest faqDetailRequest;
    private Context context;

    public FaqDetailRequestor(Context context,FaqDetailRequest faqDetailRequest) {
        this.context = context;
        this.faqDetailRequest = faqDetailRequest;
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
        // The request model is passed before the context here, the reverse of the constructor's
        // argument order.
        LorsanoResponse response = WebServices.getFaqDetailRequest(faqDetailRequest, context);
        int serverCode = response.getResponseCode();

        Collection<FaqDetailListener> uiListeners =
                MyLorsanoApplicationClass.getInstance().getUIListeners(
                        FaqDetailListener.class);
        for (FaqDetailListener listener : uiListeners) {
            switch (serverCode) {
                case 200:
                case 201:
                    if (!checkTokenValidity(context, response)) {
                        // The body is parsed separately for each listener, so listeners never
                        // share a response instance.
                        FAQDetailResponseModel fAQDetailResponseModel = (FAQDetailResponseModel) JsonUtil.toModel(response.getResponseMessage(), FAQDetailResponseModel.class);
                        listener.onFaqSuccess(fAQDetailResponseModel);
                    }
                    break;

                default:
                    listener.onFaqError(serverCode);
                    break;
            }

        }
    }
}
