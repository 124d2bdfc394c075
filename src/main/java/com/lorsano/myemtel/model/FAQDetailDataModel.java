/*
 * Holds one FAQ entry's question text and its detail text.
 */
package com.lorsano.myemtel.model;

public class FAQDetailDataModel {
    private String faq_text;
    /**
     * Both fields are plain strings, and nothing here checks for null or empty.
     */
    private String faq_detail;

    public String getFaq_text() {
        return faq_text;
    }

    public void setFaq_text(String faq_text) {
        this.faq_text = faq_text;
    }

    public String getFaq_detail() {
        return faq_detail;
    }

    public void setFaq_detail(String faq_detail) {
        this.faq_detail = faq_detail;
    }
}
