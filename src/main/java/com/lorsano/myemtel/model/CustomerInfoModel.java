/*
 * Holds customer details along with a response code and message in one object: the bill balance as
 * text, the customer number as an int, a nested CustomerPlanModel and the customer type.
 */
package com.lorsano.myemtel.model;

public class CustomerInfoModel {
    /**
     * The balance is a String, not a number, so any arithmetic needs parsing first.
     */
    private String bill_balance;

    private int customer_number;

    /**
     * The nested plan, null until set.
     */
    private CustomerPlanModel customerPlan;

    /**
     * Reads 0 until set. The message beside it is a separate String field.
     */
    private int responseCode;


    private String customer_type;

    private String responseMessage;


    public String getBill_balance() {
        return bill_balance;
    }

    public void setBill_balance(String bill_balance) {
        this.bill_balance = bill_balance;
    }

    public int getCustomer_number() {
        return customer_number;
    }

    public void setCustomer_number(int customer_number) {
        this.customer_number = customer_number;
    }

    public CustomerPlanModel getCustomerPlan() {
        return customerPlan;
    }

    public void setCustomerPlan(CustomerPlanModel customerPlan) {
        this.customerPlan = customerPlan;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }
}
