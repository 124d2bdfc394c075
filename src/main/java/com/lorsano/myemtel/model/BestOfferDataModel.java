/*
 * Holds one offer: an int code, its text, a validity string and an int amount.
 */
package com.lorsano.myemtel.model;

public class BestOfferDataModel {

    private int offer_code;

    private String offer_text;

    /**
     * Validity is kept as free text, so no date or duration arithmetic happens on it here.
     */
    private String offer_validity;

    /**
     * Whole-number amount. Unset int fields stay 0 and unset strings stay null.
     */
    private int offer_amount;

    public int getOffer_code() {
        return offer_code;
    }

    public void setOffer_code(int offer_code) {
        this.offer_code = offer_code;
    }

    public String getOffer_text() {
        return offer_text;
    }

    public void setOffer_text(String offer_text) {
        this.offer_text = offer_text;
    }

    public String getOffer_validity() {
        return offer_validity;
    }

    public void setOffer_validity(String offer_validity) {
        this.offer_validity = offer_validity;
    }

    public int getOffer_amount() {
        return offer_amount;
    }

    public void setOffer_amount(int offer_amount) {
        this.offer_amount = offer_amount;
    }
}
