/*
 * Wraps a list of PaidBills held in the field previous_bill.
 */
package com.lorsano.myemtel.model;

import java.util.ArrayList;

public class PaidBillsArray {

    private ArrayList<PaidBills> previous_bill;

    /**
     * The accessors are named after PaidBillsArrayList rather than previous_bill, so searching for
     * the field name will not find them.
     */
    public ArrayList<PaidBills> getPaidBillsArrayList() {
        return previous_bill;
    }

    public void setPaidBillsArrayList(ArrayList<PaidBills> paidBillsList) {
        this.previous_bill = paidBillsList;
    }
}
