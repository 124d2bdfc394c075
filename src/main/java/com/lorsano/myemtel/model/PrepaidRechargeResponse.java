package com.lorsano.myemtel.model;

/**
 * Reply envelope of a prepaid recharge: responseCode (9000 success, 8004 message to show) and
 * responseMessage.
 */
public class PrepaidRechargeResponse extends ResponseModel {
}
