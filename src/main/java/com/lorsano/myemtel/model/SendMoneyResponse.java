package com.lorsano.myemtel.model;

/**
 * Reply envelope of the wallet calls (send money, merchant, bills, vouchers, PIN, logout):
 * responseCode (9000 success, 8004 message to show) and responseMessage.
 */
public class SendMoneyResponse extends ResponseModel {
}
