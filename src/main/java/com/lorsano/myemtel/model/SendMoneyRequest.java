/*
 * Send-money request carrying the sender's numeric user name, the amount, the receiver's number
 * and a PIN.
 */
package com.lorsano.myemtel.model;

public class SendMoneyRequest {
	
	private int userName;
	
	private int sendmoneyamount;
	
	/**
	 * The receiver number is an int, so it holds at most 2147483647.
	 */
	private int moneyrecievermsisdn;
	
	/**
	 * The PIN is a String, unlike the numeric fields.
	 */
	private String pin;

	public int getUserName() {
		return userName;
	}

	public void setUserName(int userName) {
		this.userName = userName;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public int getMoneyrecievermsisdn() {
		return moneyrecievermsisdn;
	}

	public void setMoneyrecievermsisdn(int moneyrecievermsisdn) {
		this.moneyrecievermsisdn = moneyrecievermsisdn;
	}

	public int getSendmoneyamount() {
		return sendmoneyamount;
	}

	public void setSendmoneyamount(int sendmoneyamount) {
		this.sendmoneyamount = sendmoneyamount;
	}
	
	

}
