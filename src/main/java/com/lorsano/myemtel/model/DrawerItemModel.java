/*
 * Pairs an int icon with a row label string.
 */
package com.lorsano.myemtel.model;

public class DrawerItemModel {
    /**
     * An int, so it can hold an Android resource id. It reads 0 if unset.
     */
    private int ivRowIcon;
    private String rowItem;

    public int getIvRowIcon() {
        return ivRowIcon;
    }

    public void setIvRowIcon(int ivRowIcon) {
        this.ivRowIcon = ivRowIcon;
    }

    public String getRowItem() {
        return rowItem;
    }

    public void setRowItem(String rowItem) {
        this.rowItem = rowItem;
    }
}
