/*
 * Carries one int faq id, which is 0 until set.
 */
package com.lorsano.myemtel.model;

public class FaqDetailRequest {

    private int faqId;

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }
}
