package com.lorsano.myemtel.model;

/**
 * Asks for new tokens with the refresh token of the number.
 */
public class RefreshTokenRequest {

    /**
     * Must be the refresh token for this same username, not the access token.
     */
    private String refreshToken;

    private int username;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getUsername() {
        return username;
    }

    public void setUsername(int username) {
        this.username = username;
    }
}
