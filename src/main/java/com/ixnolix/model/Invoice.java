package com.ixnolix.model;

/**
 * Beans for parsing the GSON data for invoice
 */

public class Invoice {

    public String id_request;
    /**
     * Amounts here are doubles, while deductions and the breakdown totals are ints.
     */
    public double amount_paid;
    public double total_amount;
    public String invoice_date;
    public int deductions;
    public int payment_status;

    /**
     * These nested objects are filled from nested JSON objects with the same key names.
     */
    public DeductionsBreakdown deductions_breakdown;
    public AmountBreakdown amount_breakdown;


}
