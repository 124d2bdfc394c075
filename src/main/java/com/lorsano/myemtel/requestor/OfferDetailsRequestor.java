/*
 * Fetches details for one banner request and passes the parsed BannerDetailModel to each
 * registered OfferDetailsListener. run() requires a stored access token; without one, it calls
 * notifyAuthenticationFailed and returns before any request. The web call happens once per run,
 * while parsing and callbacks repeat for every listener.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.OfferDetailsListener;
import com.lorsano.myemtel.model.BannerDetailModel;
import com.lorsano.myemtel.model.BannerDetailRequest;

import java.util.Iterator;

public class OfferDetailsRequestor extends AbstractRequestor implements Runnable {

    private Context context;
    /**
     * The request model sent to WebServices.getBannerDetail.
     */
    private BannerDetailRequest bannerDetailRequest;

    @Override
    public void run() {
        if (getAccessToken(context) == null) {
            notifyAuthenticationFailed();
            return;
        }
        requestService();
    }

    public OfferDetailsRequestor(Context context, BannerDetailRequest bannerDetailRequest) {
        this.context = context;
        this.bannerDetailRequest = bannerDetailRequest;
    }

    private void requestService() {
        LorsanoResponse bannerDetailResponse = WebServices.getBannerDetail(bannerDetailRequest, context);
        int responseCode = bannerDetailResponse.getResponseCode();

        MyLorsanoApplicationClass appObj = MyLorsanoApplicationClass.getInstance();
        // If no listener is registered, the request is still made, but its result reaches no one.
        Iterator<OfferDetailsListener> iter = appObj.getUIListeners(OfferDetailsListener.class)
                .iterator();

        while (iter.hasNext()) {
            OfferDetailsListener listener = iter.next();
            if (responseCode == 200 || responseCode == 201) {
                // On 200 or 201, the body is parsed only after checkTokenValidity returns false; a
                // true result leaves this listener without a callback.
                if (checkTokenValidity(context, bannerDetailResponse)) {

                } else {
                    BannerDetailModel bannerDetailModel = (BannerDetailModel) JsonUtil.toModel(
                            bannerDetailResponse.getResponseMessage(), BannerDetailModel.class);
                    listener.onOfferDetailsSuccess(bannerDetailModel);
                }
            } else {
                // Non-success codes are forwarded as the bare number, e.g. 404.
                listener.onOfferDetailsError(responseCode);
            }
        }

    }


}
