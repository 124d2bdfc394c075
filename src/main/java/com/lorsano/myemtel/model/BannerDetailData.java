/*
 * Holds the detail of one offer: ids, title, validity, price, detail text, a buy-now flag, an
 * offer code, button text and a nested OfferBanner.
 */
package com.lorsano.myemtel.model;

public class BannerDetailData {

    private int id_offers;
    private String title;
    private String validity;
    /**
     * Price is a whole int, so no fractional amount can be held here, unlike the float bill_amount
     * in BillPaymentRequest.
     */
    private int price;
    /**
     * faq_id has the same int type as FaqDetailRequest.faqId, so it can be passed there without
     * conversion.
     */
    private int faq_id;
    private String offer_detail;
    /**
     * An int flag rather than a boolean. It reads 0 until set.
     */
    private int buy_now_flag;
    private int offer_code;

    private String button_text;
    /**
     * A nested OfferBanner object, null until set, so it has to be present before its fields are
     * read.
     */
    private OfferBanner offer_banner;

    public int getId_offers() {
        return id_offers;
    }

    public void setId_offers(int id_offers) {
        this.id_offers = id_offers;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFaq_id() {
        return faq_id;
    }

    public void setFaq_id(int faq_id) {
        this.faq_id = faq_id;
    }

    public String getOffer_detail() {
        return offer_detail;
    }

    public void setOffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    public int getBuy_now_flag() {
        return buy_now_flag;
    }

    public void setBuy_now_flag(int buy_now_flag) {
        this.buy_now_flag = buy_now_flag;
    }

    public String getButton_text() {
        return button_text;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public OfferBanner getOffer_banner() {
        return offer_banner;
    }

    public void setOffer_banner(OfferBanner offer_banner) {
        this.offer_banner = offer_banner;
    }

    public int getOffer_code() {
        return offer_code;
    }

    public void setOffer_code(int offer_code) {
        this.offer_code = offer_code;
    }
}
