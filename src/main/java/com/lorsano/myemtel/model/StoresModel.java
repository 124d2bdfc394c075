/*
 * Holds one store entry as a plain bean set and read through accessors with no checks. Every field
 * is an int, a String or an ArrayList of Strings, all of which are Serializable, so a whole store,
 * or a list of stores, can be written into a Bundle and read back intact. The position is kept as
 * text, so the two strings must be parsed before use on a map.
 */
package com.lorsano.myemtel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One store: category ("Showroom" or another), address, phone, opening hours and position
 * (latitude and longitude as text). Serializable because screens pass store lists in a Bundle.
 */
public class StoresModel implements Serializable {

    /**
     * Stored as an int, so it reads 0 until set.
     */
    private int id_state;

    private String category;

    private String name;

    private String address1;

    private String address2;

    private String city;

    private String phone;

    /**
     * One string per entry, in the order given; the getter returns this same list, so edits by a
     * caller change this store.
     */
    private ArrayList<String> hours;

    /**
     * Text, not a number; parse it, for example "12.5" into 12.5, before placing the store, and
     * expect a parse failure if the text is empty or null.
     */
    private String latitude;

    private String longitude;

    public int getId_state() {
        return id_state;
    }

    public void setId_state(int id_state) {
        this.id_state = id_state;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ArrayList<String> getHours() {
        return hours;
    }

    public void setHours(ArrayList<String> hours) {
        this.hours = hours;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
