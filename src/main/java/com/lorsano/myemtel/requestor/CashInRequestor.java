/*
 * Sends a cash-in request built from a CreateVoucherRequest and reports to CashInListener
 * instances. The class gets Runnable from AbstractRequestor. When run finds a stored token,
 * requestService posts the request. A 200 or 201 reply that passes the token check is parsed into
 * SendMoneyResponse for each listener, and any other status reaches onCashInError as a bare code.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.CashInListener;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class CashInRequestor extends AbstractRequestor {

	private Context context;

	/**
	 * This is the same request type that CashOutRequestor takes.
	 */
	private CreateVoucherRequest createVoucherRequest;

	public CashInRequestor(Context context, CreateVoucherRequest createVoucherRequest) {

		this.context = context;
		this.createVoucherRequest = createVoucherRequest;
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

		LorsanoResponse response = WebServices.getCashInRequest(createVoucherRequest, context);
		int responseCode = response.getResponseCode();
		

		Iterator<CashInListener> cashInListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(CashInListener.class).iterator();

		while (cashInListeners.hasNext()) {
			CashInListener cashInListener = cashInListeners.next();
			
			

			switch (responseCode) {
			case 200:
			case 201:

				if (!checkTokenValidity(context, response)) {

					cashInListener.onCashInSuccess((SendMoneyResponse) JsonUtil.toModel(response.getResponseMessage(),
							SendMoneyResponse.class));
				}
				break;

			default:

				// Example: status 400 gives each listener onCashInError(400), with no body
				// parsing.
				cashInListener.onCashInError(responseCode);
				break;

			}

		}

	}

}
