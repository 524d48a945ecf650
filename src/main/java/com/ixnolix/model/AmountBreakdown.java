/*
 * Holds one amount breakdown: a grand total with its list of split-up entries, plus deduction,
 * policy-number and sub-total fields that only direct field access reaches.
 */
package com.ixnolix.model;

import java.util.ArrayList;

/**
 * Beans for parsing the GSON data for amount breakdown
 */

public class AmountBreakdown {

    public int getGrand_total() {
        return grand_total;
    }

    public ArrayList<SplitUp> getSplit_up() {
        return split_up;
    }


    public int deductions;
    public String insurance_policy_no;
    public int grand_total;
    public int sub_total;
    public ArrayList<SplitUp> split_up;

    public AmountBreakdown() {
            super();
    }

    /**
     * Sets only the total and the list, so deductions and sub_total stay 0 and insurance_policy_no
     * stays null.
     */
    public AmountBreakdown(int grandTotal, ArrayList<SplitUp> splitUpArrayList) {
        this.grand_total = grandTotal;
        this.split_up = splitUpArrayList;
    }

    public void setGrand_total(int grand_total) {
        this.grand_total = grand_total;
    }

    public void setSplit_up(ArrayList<SplitUp> split_up) {
        this.split_up = split_up;
    }
}
