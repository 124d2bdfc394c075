/*
 * Fetches the list of plans and delivers it to BrowsePlansListener instances. It needs no request
 * model, only a context, since getBrowsePlans takes just that. run checks for a stored token, then
 * requestService maps status 200 or 201 with a valid token to a parsed BrowsePlanModel and any
 * other status to onBrowsePlansError.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.BrowsePlansListener;
import com.lorsano.myemtel.model.BrowsePlanModel;

import java.util.Iterator;

public class BrowsePlansRequestor extends AbstractRequestor implements

Runnable {

	private Context context;

	public BrowsePlansRequestor(Context context) {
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

		LorsanoResponse response = WebServices.getBrowsePlans(context);
		int responseCode = response.getResponseCode();

		Iterator<BrowsePlansListener> browsePlansListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(BrowsePlansListener.class).iterator();

		while (browsePlansListeners.hasNext()) {
			BrowsePlansListener browsePlansListener = browsePlansListeners.next();

			switch (responseCode) {
			case 200:
			case 201:
				// Runs once per listener; a token error here clears preferences and skips this
				// listener's success call.
				if (!checkTokenValidity(context, response)) {

					browsePlansListener.onBrowsePlansSuccess((BrowsePlanModel) JsonUtil.toModel(response.getResponseMessage(),
							BrowsePlanModel.class));

				}
				break;

			default:
				browsePlansListener.onBrowsePlansError(responseCode);
				break;

			}

		}

	}

}
