/*
 * Describes one quick top-up choice: an int id, label text, an int amount and an int package code.
 * MetaData holds a list of these.
 */
package com.lorsano.myemtel.model;

public class QuickTopUpData {

    /**
     * Fields begin with upper-case QTP_, so the accessors are named getQTP_id and the like.
     */
    private int QTP_id;

    private String QTP_text;

    private int QTP_amount;

    /**
     * Same name and int type as BrowsePlanList.package_code.
     */
    private int package_code;

    public int getQTP_id() {
        return QTP_id;
    }

    public void setQTP_id(int QTP_id) {
        this.QTP_id = QTP_id;
    }

    public String getQTP_text() {
        return QTP_text;
    }

    public void setQTP_text(String QTP_text) {
        this.QTP_text = QTP_text;
    }

    public int getQTP_amount() {
        return QTP_amount;
    }

    public void setQTP_amount(int QTP_amount) {
        this.QTP_amount = QTP_amount;
    }

    public int getPackage_code() {
        return package_code;
    }

    public void setPackage_code(int package_code) {
        this.package_code = package_code;
    }
}
