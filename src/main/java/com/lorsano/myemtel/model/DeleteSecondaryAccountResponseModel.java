package com.lorsano.myemtel.model;

/**
 * Reply envelope of removing a linked account: responseCode (9000 success, 8004 message to show)
 * and responseMessage.
 */
public class DeleteSecondaryAccountResponseModel extends ResponseModel {
}
