/*
 * Submits a PIN change and reports back to ChangePinListener instances. run checks that an access
 * token is stored and notifies auth failure if not. requestService posts the ChangePinModel.
 * Status 200 or 201 yields a SendMoneyResponse parsed from the body for each listener once
 * checkTokenValidity returns false, and any other status calls onChangePinError with the code.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.ChangePinListener;
import com.lorsano.myemtel.model.ChangePinModel;
import com.lorsano.myemtel.model.SendMoneyResponse;

import java.util.Iterator;

public class ChangePinRequestor extends AbstractRequestor implements Runnable {

	private Context context;

	private ChangePinModel changePinModel;

	public ChangePinRequestor(Context context, ChangePinModel changePinModel) {
		this.context = context;
		this.changePinModel = changePinModel;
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

		LorsanoResponse response = WebServices.getChangePinRequest(changePinModel, context);
		int responseCode = response.getResponseCode();

		Iterator<ChangePinListener> changePinListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(ChangePinListener.class).iterator();

		while (changePinListeners.hasNext()) {
			ChangePinListener changePinListener = changePinListeners.next();
			

			switch (responseCode) {
			case 200:
			case 201:
				// A true result means preferences were already cleared, so this listener gets
				// neither callback.
				if (!checkTokenValidity(context, response)) {

					changePinListener.onChangePinSuccess((SendMoneyResponse) JsonUtil.toModel(response.getResponseMessage(),
							SendMoneyResponse.class));

				}
				break;

			default:

				// Example: status 403 reaches each listener as onChangePinError(403).
				changePinListener.onChangePinError(responseCode);
				break;
			}

		}

	}
}
