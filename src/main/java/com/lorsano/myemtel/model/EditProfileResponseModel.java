/*
 * Adds a nested profile object to the shared reply envelope; the code and message come from the
 * parent, while the profile fields have only getters, so this class's public methods cannot change
 * them.
 */
package com.lorsano.myemtel.model;

/**
 * Profile reply: the envelope and the stored profile (names, e-mail, number).
 */
public class EditProfileResponseModel extends ResponseModel {

    /**
     * Stays null when the reply carries no data, so check it before reading the profile.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The profile fields.
     */
    public static class Data {

        private String firstName;

        private String lastName;

        private String email;

        /**
         * An int, so it reads 0 when the reply leaves it out.
         */
        private int username;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public int getUsername() {
            return username;
        }
    }
}
