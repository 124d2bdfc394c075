/*
 * Fetches the offers for the current session and reports to each GetViewOffersListener from the
 * application object, calling back on the thread that runs it. Without a stored access token it
 * calls notifyAuthenticationFailed and sends nothing.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.GetViewOffersListener;
import com.lorsano.myemtel.model.ViewOffersResponseModel;

import java.util.Iterator;

/**
 * Fetches the offer catalogue; the request needs no model, only the context.
 */
public class ViewOffersRequestor extends AbstractRequestor implements Runnable {

	private Context context;

	public ViewOffersRequestor(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		if (getAccessToken(context) == null) {
			notifyAuthenticationFailed();
		} else {
			requestService();
		}
	}

	private void requestService() {

		LorsanoResponse response = WebServices.getViewOffers(context);
		int responseCode = response.getResponseCode();

		Iterator<GetViewOffersListener> viewOffersListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(GetViewOffersListener.class).iterator();

		while (viewOffersListeners.hasNext()) {
			GetViewOffersListener viewOffersListener = viewOffersListeners.next();

			// 200 and 201 fall through to the same branch; every other code, e.g. 500, reaches
			// onViewOfferError as is.
			switch (responseCode) {
			case 200:
			case 201:
				// A true result from checkTokenValidity skips the success callback for this
				// listener; the body is parsed again for each listener.
				if (!checkTokenValidity(context, response)) {
					viewOffersListener.onViewOffersSuccess((ViewOffersResponseModel) JsonUtil.toModel(
							response.getResponseMessage(), ViewOffersResponseModel.class));
				}
				break;

			default:
				viewOffersListener.onViewOfferError(responseCode);
				break;
			}
		}
	}
}
