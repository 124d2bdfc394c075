/*
 * Carries a profile update request: the number plus the new first name, last name and e-mail, set
 * and read through plain accessors with no checks.
 */
package com.lorsano.myemtel.model;

/**
 * Profile update request: the number and the new names and e-mail.
 */
public class EditProfileRequest {

    /**
     * Holds the number as an int; it reads 0 until set, and a number that does not fit an int
     * cannot be stored.
     */
    private int username;

    private String firstName;

    private String lastName;

    /**
     * Stored exactly as given; no format check is made here.
     */
    private String email;

    public int getUsername() {
        return username;
    }

    public void setUsername(int username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
