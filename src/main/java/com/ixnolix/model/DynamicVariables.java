package com.ixnolix.model;

/**
 * One entry of the server's dynamic_variables.
 */
public class DynamicVariables {
    public String variable_identifier, value;
}
