/*
 * Shared base for the request tasks: it fetches the stored access token, tells auth-failure
 * listeners when a token is missing or rejected, and checks a reply body for token errors.
 * Subclasses implement run, stop with notifyAuthenticationFailed when getAccessToken gives null,
 * and call checkTokenValidity on a 200 or 201 reply before notifying their own listeners.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.JsonUtil;
import com.lorsano.myemtel.listener.AuthenticationFailListener;
import com.lorsano.myemtel.manager.OAuthTokenManager;
import com.lorsano.myemtel.model.ResponseModel;
import com.lorsano.myemtel.utils.AppPreferences;

import java.util.Iterator;

abstract class AbstractRequestor implements Runnable {
	
	protected String getAccessToken(Context context) {
		return OAuthTokenManager.getInstance().getAccessToken(context);
	}
	
	protected void notifyAuthenticationFailed(){
		Iterator<AuthenticationFailListener> listeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(AuthenticationFailListener.class).iterator();

		while (listeners.hasNext()) {
			AuthenticationFailListener listener = listeners.next();
			listener.onAuthenticationFailed(this);
		}
	}
	
	/**
	 * Parses the body into ResponseModel. Codes 9003, 9012 and 9013 clear the app preferences
	 * first, then alert the listeners, and return true.
	 */
	protected boolean checkTokenValidity(Context context, LorsanoResponse response){
		boolean isTokenInvalid = false;
		ResponseModel responseModel = (ResponseModel)JsonUtil.toModel(response.getResponseMessage(), ResponseModel.class);
		if (responseModel.getResponseCode() == 9003 || responseModel.getResponseCode()==9012 
				|| responseModel.getResponseCode()==9013) {
			isTokenInvalid = true;
			AppPreferences.clear(context);
			notifyAuthenticationFailed();
		}
		return isTokenInvalid;
	}
}
