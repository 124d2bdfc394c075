/*
 * Holds one question and its answer as two text fields, set and read through plain accessors.
 */
package com.lorsano.myemtel.model;

/**
 * One FAQ: question text and answer text.
 */
public class FAQDataModel {

    private String faqText;

    /**
     * Kept as plain text; no formatting is applied here.
     */
    private String faqDetail;

    public String getFaqText() {
        return faqText;
    }

    public void setFaqText(String faqText) {
        this.faqText = faqText;
    }

    public String getFaqDetail() {
        return faqDetail;
    }

    public void setFaqDetail(String faqDetail) {
        this.faqDetail = faqDetail;
    }
}
