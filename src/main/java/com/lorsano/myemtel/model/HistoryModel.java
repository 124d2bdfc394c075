/*
 * Holds one history row built in code: a few fixed fields pulled out for display and a map with
 * the rest of the entry's key/value pairs. Everything is text, so any number or date parsing falls
 * to the reader of the row.
 */
package com.lorsano.myemtel.model;

import java.util.HashMap;

/**
 * One transaction history row (not JSON): the known keys plus every other key/value in data.
 */
public class HistoryModel {

    private String orderId;

    /**
     * The amount as text, not a number, so sums or comparisons need parsing first.
     */
    private String total_amount;

    private String dateTime;

    private String serviceType;

    /**
     * Stored separately from dateTime, so rows can be grouped by month without parsing the date.
     */
    private String month;

    /**
     * The getter returns this same map instance, so a caller's edits change this row's data; it is
     * null until set.
     */
    private HashMap<String, String> data;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
