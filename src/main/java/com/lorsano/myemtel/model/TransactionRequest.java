/*
 * Request carrying only the numeric user name for transactions.
 */
package com.lorsano.myemtel.model;

public class TransactionRequest {

	private int userName;

	public int getUserName() {
		return userName;
	}

	public void setUserName(int userName) {
		this.userName = userName;
	}
}
