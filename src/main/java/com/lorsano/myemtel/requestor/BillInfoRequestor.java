/*
 * Looks up bill information for a customer and hands the raw reply text to BillInfoListner
 * instances. After the token-presence check in run, requestService calls getBillInfo. Each
 * listener then gets onGetBillInfoSuccess with the unparsed body on 200 or 201, provided
 * checkTokenValidity finds no token error, or onGetBillInfoError with the status otherwise.
 */
package com.lorsano.myemtel.requestor;

import android.content.Context;

import com.lorsano.myemtel.MyLorsanoApplicationClass;
import com.lorsano.myemtel.httpClient.LorsanoResponse;
import com.lorsano.myemtel.httpClient.WebServices;
import com.lorsano.myemtel.listener.BillInfoListner;
import com.lorsano.myemtel.model.GetCustomer;

import java.util.Iterator;

public class BillInfoRequestor extends AbstractRequestor implements Runnable {

	
	private GetCustomer getCustomer;
	
	/**
	 * Context for the token lookup, the web call and clearing preferences on a token error.
	 */
	private Context mContext;

	public BillInfoRequestor(GetCustomer getCustomer, Context context) {
		this.getCustomer = getCustomer;
		this.mContext = context;
	}

	@Override
	public void run() {
		if (getAccessToken(mContext) == null) {
			notifyAuthenticationFailed();
		} else {
			requestService();
		}

	}

	private void requestService() {

		LorsanoResponse response = WebServices.getBillInfo(getCustomer, mContext);
		int responseCode = response.getResponseCode();

		Iterator<BillInfoListner> billInfoListeners = MyLorsanoApplicationClass.getInstance()
				.getUIListeners(BillInfoListner.class).iterator();

		while (billInfoListeners.hasNext()) {

			BillInfoListner billInfoListner = billInfoListeners.next();

			switch (responseCode) {
			case 200:
			case 201:

				if (!checkTokenValidity(mContext, response)) {
					billInfoListner.onGetBillInfoSuccess(response.getResponseMessage());
				}
				break;

			default:
				billInfoListner.onGetBillInfoError(responseCode);
				break;
			}
		}

	}

}
