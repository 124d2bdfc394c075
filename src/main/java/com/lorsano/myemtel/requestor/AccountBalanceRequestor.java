package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.AccountBalanceListener;
import com.lorsano.myemtel.model.AccountBalanceRequestModel;

import java.util.Iterator;

/**
 * Fetches the account balance and passes the raw response text to listeners.
 */
public class AccountBalanceRequestor extends AbstractRequestor implements
		Runnable {

	
	private AccountBalanceRequestModel getAccountBalance; 
	
	private Context context;
	
	public AccountBalanceRequestor(AccountBalanceRequestModel getAccountBalance,Context context)
	{
		this.getAccountBalance=getAccountBalance;
		this.context=context;
	}
	
	@Override
	public void run() {
		// A missing token skips the network call and goes straight to auth failure.
		if (getAccessToken(context) == null) {
			notifyAuthenticationFailed();
		} else {
			requestService();
		}
		
	}

	private void requestService() {
		
		LorsanoResponse response = WebServices.getAccountBalance(getAccountBalance,context);
		int responseCode = response.getResponseCode();
		
		Iterator<AccountBalanceListener> accountBalanceList = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(AccountBalanceListener.class).iterator();
		
		while (accountBalanceList.hasNext()) {
			AccountBalanceListener accBalListener = (AccountBalanceListener) accountBalanceList.next();

			// Only 200 and 201 count as success; any other HTTP code goes to the error callback.
			switch (responseCode) {
			case 200:
			case 201:
					// This runs again for each listener, so with invalid codes the preferences are
					// cleared and auth failure sent once per listener.
					if (!checkTokenValidity(context, response)) {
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
