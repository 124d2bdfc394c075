/*
 * Sends a cash-out request from a CreateVoucherRequest and reports to CashOutListener instances,
 * mirroring CashInRequestor but calling getCashOutRequest. run stops with an auth-failure notice
 * when no access token is stored. Otherwise each listener gets a parsed SendMoneyResponse on
 * status 200 or 201 with a valid token, or onCashOutError with the status for anything else.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.CashOutListener;
import com.lorsano.myemtel.model.CreateVoucherRequest;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class CashOutRequestor extends AbstractRequestor {

	private Context context;

	private CreateVoucherRequest createVoucherRequest;

	public CashOutRequestor(Context context, CreateVoucherRequest createVoucherRequest) {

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

		LorsanoResponse response = WebServices.getCashOutRequest(createVoucherRequest, context);
		int responseCode = response.getResponseCode();
			
		Iterator<CashOutListener> cashOutListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(CashOutListener.class).iterator();
		
		while (cashOutListeners.hasNext()) {
			CashOutListener cashOutListener = cashOutListeners.next();
			


			switch (responseCode) {
			case 200:
			case 201:

				// The token check runs per listener, so a token error clears preferences and
				// alerts the auth listeners again for each one.
				if (!checkTokenValidity(context, response)) {

					cashOutListener.onCashOutSuccess((SendMoneyResponse) JsonUtil.toModel(response.getResponseMessage(),
							SendMoneyResponse.class));
				}
				break;

			default:

				cashOutListener.onCashOutError(responseCode);
				break;
			}
		
		}
	}

}
