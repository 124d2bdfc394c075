/*
 * Fetches the account balance and reports it to each registered AccountBalanceListener. run checks
 * for a stored token first; without one, only the auth-failure listeners hear about it. With a
 * token, requestService calls the web service and sends the HTTP status out to the listeners: 200
 * or 201 passes the raw body string to onAccountBalanceSuccess unless the token check fails, and
 * any other status goes to onAccountBalanceError.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.AccountBalanceListener;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;

import java.util.Iterator;

public class AccountBalanceRequestor extends AbstractRequestor implements
		Runnable {

	
	private AccountBalanceRequestModel accountBalanceRequest; 
	
	private Context context;
	
	public AccountBalanceRequestor(AccountBalanceRequestModel accountBalanceRequest,Context context)
	{
		this.accountBalanceRequest=accountBalanceRequest;
		this.context=context;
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
		
		LorsanoResponse response = WebServices.getAccountBalance(accountBalanceRequest,context);
		int responseCode = response.getResponseCode();
		
		Iterator<AccountBalanceListener> accountBalanceListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(AccountBalanceListener.class).iterator();
		// Checked once, so invalid codes clear the preferences and send auth failure once.
		boolean tokenInvalid = (responseCode == 200 || responseCode == 201) && checkTokenValidity(context, response);
		
		while (accountBalanceListeners.hasNext()) {
			AccountBalanceListener accBalListener = accountBalanceListeners.next();

			// Example: status 500 sends onAccountBalanceError(500) to each listener, while status
			// 200 with body code 9012 sends nothing here, only the auth-failure notice.
			switch (responseCode) {
			case 200:
			case 201:
					if (!tokenInvalid) {
						accBalListener.onAccountBalanceSuccess(response.getResponseMessage());
					}
				break;
			default:
				accBalListener.onAccountBalanceError(responseCode);
				break;
			}

		}
		
	}
}
