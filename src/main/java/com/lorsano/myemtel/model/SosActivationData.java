/*
 * Result of an SOS activation: a call reference and a message text, each with a getter and setter.
 */
package com.lorsano.myemtel.model;

public class SosActivationData {
	
	private String callref;
	private String message;
	public String getCallref() {
		return callref;
	}
	public void setCallref(String callref) {
		this.callref = callref;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	

}
