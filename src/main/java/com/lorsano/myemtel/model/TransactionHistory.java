/*
 * Holds a numeric response code and its message text.
 */
package com.lorsano.myemtel.model;

public class TransactionHistory {
	
	private int responseCode;
	
	private String responseMessage;

}
