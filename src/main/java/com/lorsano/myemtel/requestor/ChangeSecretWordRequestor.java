/*
 * Submits a secret-word change and reports to ChangeSecretPinListener instances. run requires a
 * stored access token and notifies auth failure otherwise. requestService posts the model through
 * getChangeSecretWordRequest. For each listener, status 200 or 201 with no token error yields a
 * SendMoneyResponse parsed from the body, and any other status goes to onChangeSecretPinError.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.ChangeSecretPinListener;
import com.lorsano.myemtel.model.ChangeSecretWordRequestModel;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class ChangeSecretWordRequestor extends AbstractRequestor implements
		Runnable {

	private Context context;
	
	private ChangeSecretWordRequestModel changeSecretWordModel;
	
	public ChangeSecretWordRequestor(Context context,ChangeSecretWordRequestModel changeSecretWordModel)
	{
		this.context=context;
		this.changeSecretWordModel=changeSecretWordModel;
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
		
		
		LorsanoResponse response = WebServices.getChangeSecretWordRequest(changeSecretWordModel, context);
		int responseCode = response.getResponseCode();
		
		Iterator<ChangeSecretPinListener> changeSecretPinListeners = MyLorsanoApplicationClass
				.getInstance().getUIListeners(ChangeSecretPinListener.class)
				.iterator();

		while (changeSecretPinListeners.hasNext()) {
			ChangeSecretPinListener changeSecretPinListener = changeSecretPinListeners.next();
			
			switch (responseCode) {
			case 200:
			case 201:
				// This check runs for each listener, so on a token error preferences are cleared
				// and the auth listeners are alerted once per listener.
				if (!checkTokenValidity(context, response)) {

					changeSecretPinListener.onChangeSecretPinSuccess((SendMoneyResponse)JsonUtil.toModel(response.getResponseMessage(), SendMoneyResponse.class));

				}
				break;

			default:
				// Only the status reaches the error callback.
				changeSecretPinListener.onChangeSecretPinError(responseCode);
				break;
			}
		
		}
		
	}

}
