/*
 * Requests an OTP for adding a secondary account and passes the result to
 * AddAccountSecondaryOtpListener instances. The class is Runnable through AbstractRequestor, which
 * is why run can carry @Override without its own implements clause. A missing token ends in an
 * auth-failure notice. Otherwise a 200 or 201 reply with a valid token is parsed into
 * AddAcoountOtpResponse for each listener, and other statuses go to the error callback.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.AddAccountSecondaryOtpListener;
import com.lorsano.myemtel.model.AddAccountOtpRequest;
import com.lorsano.myemtel.model.AddAcoountOtpResponse;

import java.util.Iterator;

public class AddAcoountsecondaryOtpRequestor extends AbstractRequestor
{
	private Context context;
	
	private AddAccountOtpRequest addAccountOtpRequest;
	
	
	/**
	 * Takes the context first and then the request model, the reverse of AddAccountRequestor's
	 * order.
	 */
	public AddAcoountsecondaryOtpRequestor(Context context,AddAccountOtpRequest addAccountOtpRequest)
	{
		this.context = context;
		this.addAccountOtpRequest=addAccountOtpRequest;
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
		
		LorsanoResponse response = WebServices.getAddAccountOtp(addAccountOtpRequest, context);
		int responseCode = response.getResponseCode();

		Iterator<AddAccountSecondaryOtpListener> accountOtpListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(AddAccountSecondaryOtpListener.class).iterator();

		while (accountOtpListeners.hasNext()) {
			AddAccountSecondaryOtpListener addAccountOtpListener = accountOtpListeners.next();

			switch (responseCode) {
			case 200:
			case 201:
				if (!checkTokenValidity(context, response)) {
					// The body is parsed again for each listener.
					addAccountOtpListener.onAddAccountSecondaryOtpSuccess((AddAcoountOtpResponse) JsonUtil
							.toModel(response.getResponseMessage(), AddAcoountOtpResponse.class));

				}
				break;
				
			default:
				addAccountOtpListener.onAddAccountSecondaryOtpError(responseCode);
				break;
				
			}

		}

	}

}
