/*
 * Runs one transaction history fetch when executed as a Runnable: with no stored access token it
 * reports an authentication failure; otherwise it calls the web service once and passes the result
 * to every registered history listener. A 200 or 201 reply gives each listener the raw response
 * text unless the token check intervenes; any other status gives each listener the error code.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.TransactionHistoryListener;
import com.lorsano.myemtel.model.TransactionRequest;

import java.util.Iterator;

/**
 * Fetches the transaction history and passes the raw response text to listeners.
 */
public class TransactionDataRequestor extends AbstractRequestor implements Runnable {

	private TransactionRequest transactionRequest;

	private Context context;

	public TransactionDataRequestor(TransactionRequest transactionRequest, Context context) {
		this.transactionRequest = transactionRequest;
		this.context = context;
	}

	@Override
	public void run() {
		// Checked first so that no request is sent without a token.
		if (getAccessToken(context) == null) {
			notifyAuthenticationFailed();
		} else {
			requestService();
		}
	}

	private void requestService() {

		// The response is returned directly by this call, so run() is best executed off the UI
		// thread.
		LorsanoResponse response = WebServices.getTransactionHistory(transactionRequest, context);
		int responseCode = response.getResponseCode();

		Iterator<TransactionHistoryListener> historyListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(TransactionHistoryListener.class).iterator();

		while (historyListeners.hasNext()) {
			TransactionHistoryListener historyListener = historyListeners.next();

			// The switch sits inside the loop, so the one response is delivered to each listener
			// in turn; with no listeners registered, nothing is reported.
			switch (responseCode) {
			case 200:
			case 201:
				// Evaluated again for each listener; when it returns true, that listener gets no
				// success call.
				if (!checkTokenValidity(context, response)) {
					historyListener.onTransactionHistorySuccess(response.getResponseMessage());
				}
				break;
			default:
				historyListener.onTransactionHistoryError(responseCode);
				break;
			}
		}
	}
}
