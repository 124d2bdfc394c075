package com.lorsano.myemtel.model;

/**
 * Reply envelope of the linked account OTP check: responseCode (9000 success, 8004 message to
 * show) and responseMessage.
 */
public class AddAcoountOtpResponse extends ResponseModel {
}
