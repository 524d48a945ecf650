package com.ixnolix.model;

/**
 * Beans for parsing the GSON data for deductions
 */

public class DeductionsBreakdown {

    /**
     * A whole-number amount; it is filled from the JSON key of the same name.
     */
    public int deduction;
}
