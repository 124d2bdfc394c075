package com.lorsano.myemtel.httpClient;

/**
 * Result of one HTTP call: the status code and the body text. GenerateOtpRequestor also parses a
 * body into this class with Gson, so the fields carry the JSON envelope names.
 */
public class LorsanoResponse {

    /**
     * The field names are the JSON keys Gson matches, so renaming either field stops body parsing.
     */
    private int responseCode;

    private String responseMessage;

    /**
     * Used by Gson: a body without these keys leaves the code 0 and the message null.
     */
    public LorsanoResponse() {
    }

    public LorsanoResponse(int status, String body) {
        this.responseCode = status;
        this.responseMessage = body;
    }

    /**
     * The HTTP status, or the inner code when the object was parsed from a body.
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The body text, or the inner message when the object was parsed from a body.
     */
    public String getResponseMessage() {
        return responseMessage;
    }
}
