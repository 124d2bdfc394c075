package com.lorsano.myemtel.model;

/**
 * Reply envelope of the add linked account request (8806: already linked): responseCode (9000
 * success, 8004 message to show) and responseMessage.
 */
public class AddAccountResponseModel extends ResponseModel {
}
