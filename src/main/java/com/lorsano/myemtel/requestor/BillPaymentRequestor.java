/*
 * Submits a bill payment and reports the outcome to BillPaymentListener instances. run sends the
 * request only when a stored access token exists; otherwise it notifies auth failure. Unlike the
 * other requestors, the body is parsed into SendMoneyResponse before the status is checked, so
 * both the success and error callbacks receive that model.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.BillPaymentListener;
import com.lorsano.myemtel.model.BillPaymentRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class BillPaymentRequestor extends AbstractRequestor implements

Runnable {

	private Context context;

	private BillPaymentRequest billPaymentRequest;

	public BillPaymentRequestor(Context context,  BillPaymentRequest billPaymentRequest) {

		this.context = context;
		
		this.billPaymentRequest = billPaymentRequest;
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

		LorsanoResponse response = WebServices.getBillPaymentRequest(billPaymentRequest, context);
		int responseCode = response.getResponseCode();

		Iterator<BillPaymentListener> billPaymentListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(BillPaymentListener.class).iterator();

		while (billPaymentListeners.hasNext()) {
			BillPaymentListener billPaymentListener = billPaymentListeners.next();
			// Parsing runs for each listener and for any status, including error statuses.
			SendMoneyResponse sendMoneyResponse = (SendMoneyResponse) JsonUtil.toModel(response.getResponseMessage(),
					SendMoneyResponse.class);

			switch (responseCode) {
			case 200:
			case 201:

				if (!checkTokenValidity(context, response)) {

					billPaymentListener.onBillPaymentSuccess(sendMoneyResponse);

				}
				break;

			default:
				// The error callback gets the parsed model, not the HTTP status code.
				billPaymentListener.onBillPaymentError(sendMoneyResponse);
				break;

			}

		}

	}
}
