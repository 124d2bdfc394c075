/*
 * Sends an add-account request and reports the outcome to AddAccountListener instances. run needs
 * a stored access token; without one it notifies auth failure and stops. requestService posts the
 * model, then for each listener maps status 200 or 201 to a parsed AddAccountResponseModel and any
 * other status to onAddAccountError with that status.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.AddAccountListener;
import com.lorsano.myemtel.model.AddAccountResponseModel;
import com.lorsano.myemtel.model.AddAcoountRequestModel;

import java.util.Iterator;

public class AddAccountRequestor extends AbstractRequestor implements Runnable{
	
	/**
	 * Request Model.
	 */
	private AddAcoountRequestModel addAcoountRequestModel;
	
	private Context context;
	
	public AddAccountRequestor(AddAcoountRequestModel addAcoountRequestModel,Context context) {
		this.addAcoountRequestModel = addAcoountRequestModel;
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
		
		LorsanoResponse response = WebServices.getAddAccountRequest(addAcoountRequestModel, context);
		int responseCode = response.getResponseCode();
		
		Iterator<AddAccountListener> addAccountListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(AddAccountListener.class).iterator();
		
		while (addAccountListeners.hasNext()) {
			AddAccountListener addAccountListener = addAccountListeners.next();
			
			switch (responseCode) {
			case 200:
			case 201:
				// The token check sits inside the loop, so for a 200 or 201 reply it runs once per
				// listener, and not at all when no listener is registered.
				if (!checkTokenValidity(context, response)) {
					addAccountListener.onAddAccountSuccess((AddAccountResponseModel) JsonUtil
							.toModel(response.getResponseMessage(), AddAccountResponseModel.class));
				}
				break;
				
			default:
				// Error callbacks get only the HTTP status; the body is not parsed.
				addAccountListener.onAddAccountError(responseCode);
				break;
				
			}
		}
		
		
		
		
	}

}
