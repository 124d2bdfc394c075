package com.lorsano.myemtel.model;

/**
 * Token reply of sign-in and refresh: the tokens, their lifetime in seconds and the user's
 * profile. The message is read through getResponseMsg().
 */
public class GetTokenModel extends ResponseModel {

    private Data data;

    /**
     * Returns getResponseMessage() unchanged.
     */
    public String getResponseMsg() {
        return getResponseMessage();
    }

    public Data getData() {
        return data;
    }

    /**
     * Tokens, expireTime (seconds) and user_profile.
     */
    public static class Data {

        private String accessToken;

        private String refreshToken;

        /**
         * Lifetime in seconds, not milliseconds. Multiply by 1000 before adding it to
         * System.currentTimeMillis(): 3600 gives 3600000.
         */
        private long expireTime;

        private UserProfile user_profile;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public UserProfile getUser_profile() {
            return user_profile;
        }
    }

    /**
     * Gender and profile image ("data:image/png;base64,<BASE64>", the part after the first comma
     * is kept).
     */
    public static class UserProfile {

        private String gender;

        /**
         * Holds the full data URI. Only the text after the first comma is the base64 image.
         */
        private String profile_image;

        public String getGender() {
            return gender;
        }

        public String getProfile_image() {
            return profile_image;
        }
    }
}
