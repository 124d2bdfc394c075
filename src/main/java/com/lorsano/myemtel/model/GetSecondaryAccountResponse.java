package com.lorsano.myemtel.model;

import java.util.ArrayList;

/**
 * Linked (secondary) accounts of a number: data holds their numbers.
 */
public class GetSecondaryAccountResponse extends ResponseModel {

    /**
     * The list holds boxed Integers, so an element can be null and unboxing it would throw.
     */
    private ArrayList<Integer> data;

    public ArrayList<Integer> getData() {
        return data;
    }

    public void setData(ArrayList<Integer> data) {
        this.data = data;
    }
}
