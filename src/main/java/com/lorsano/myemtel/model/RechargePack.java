/*
 * Plain data holder for one recharge pack: an id, a display text, a package code and an amount,
 * each read and written through a matching getter and setter.
 */
package com.lorsano.myemtel.model;

public class RechargePack {
	
	
	private int QTP_id;
	
	private String QTP_text;
	
	private int package_code;
	
	/**
	 * The amount is a whole int, so it cannot hold fractions.
	 */
	private int QTP_amount;

	public int getQTP_id() {
		return QTP_id;
	}

	public void setQTP_id(int qTP_id) {
		QTP_id = qTP_id;
	}

	public String getQTP_text() {
		return QTP_text;
	}

	public void setQTP_text(String qTP_text) {
		QTP_text = qTP_text;
	}

	public int getPackage_code() {
		return package_code;
	}

	public void setPackage_code(int package_code) {
		this.package_code = package_code;
	}

	public int getQTP_amount() {
		return QTP_amount;
	}

	public void setQTP_amount(int qTP_amount) {
		QTP_amount = qTP_amount;
	}
	
	
	
	
	

}
