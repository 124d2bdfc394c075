/*
 * One SOS entry with an id and an amount, both kept as text strings rather than numbers.
 */
package com.lorsano.myemtel.model;

public class SOSDataModel {
	
	
	private String sos_id;
	
	private String sos_amount;

	public String getSos_id() {
		return sos_id;
	}

	public void setSos_id(String sos_id) {
		this.sos_id = sos_id;
	}

	public String getSos_amount() {
		return sos_amount;
	}

	public void setSos_amount(String sos_amount) {
		this.sos_amount = sos_amount;
	}

	
	

}
