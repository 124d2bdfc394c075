/*
 * SOS reply holding a call reference and a list of SOSDataModel entries; the getter returns the
 * stored list itself, not a copy.
 */
package com.lorsano.myemtel.model;

import java.util.ArrayList;

public class SOSResponseModel {
	
	private String callref;
	
	private ArrayList<SOSDataModel> message;

	public String getCallref() {
		return callref;
	}

	public void setCallref(String callref) {
		this.callref = callref;
	}

	public ArrayList<SOSDataModel> getMessage() {
		return message;
	}

	public void setMessage(ArrayList<SOSDataModel> message) {
		this.message = message;
	}
	
	
	
	

}
