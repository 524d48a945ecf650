/*
 * Holds one row with a title, quantity, total and unit price; the fields are public and also have
 * accessors.
 */
package com.ixnolix.model;

public class SplitUp {

    public SplitUp(){}

    /**
     * Sets only title and total, so qty stays null and unit_price stays 0.
     */
    public SplitUp(String title, String total) {
        this.title = title;
        this.total = total;
    }

    public String total;
    public String qty;
    public String title;
    /**
     * This is the only numeric field; total and qty are strings, and nothing here computes one
     * from the others.
     */
    public int unit_price;

    public String getTotal() {
        return total;
    }

    public String getQty() {
        return qty;
    }

    public String getTitle() {
        return title;
    }

    public int getUnit_price() {
        return unit_price;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUnit_price(int unit_price) {
        this.unit_price = unit_price;
    }
}
