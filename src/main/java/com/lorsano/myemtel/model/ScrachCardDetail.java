/*
 * Details for a scratch-card recharge: the recharge type, the card number and the numeric user
 * name.
 */
package com.lorsano.myemtel.model;

public class ScrachCardDetail {

	private String recharge_type;
	
	/**
	 * The card number is a long, so values beyond the int range fit.
	 */
	private long scratchCard_Number;
	
	private int userName;

	public long getScratchCard_Number() {
		return scratchCard_Number;
	}

	public void setScratchCard_Number(long scratchCard_Number) {
		this.scratchCard_Number = scratchCard_Number;
	}

	public int getUserName() {
		return userName;
	}

	public void setUserName(int userName) {
		this.userName = userName;
	}

	public String getRecharge_type() {
		return recharge_type;
	}

	public void setRecharge_type(String recharge_type) {
		this.recharge_type = recharge_type;
	}
	
	
	
	
}
