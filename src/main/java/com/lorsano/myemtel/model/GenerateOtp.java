package com.lorsano.myemtel.model;

/**
 * Asks the server to send a sign-in OTP by SMS to the number.
 */
public class GenerateOtp {

    /**
     * The names go with the number. Any that were never set stay null.
     */
    private String firstName;

    private String lastName;

    /**
     * Held as an int, so a number typed as 0712345678 is stored as 712345678.
     */
    private int username;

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

    public int getUsername() {
        return username;
    }

    public void setUsername(int username) {
        this.username = username;
    }
}
