/*
 * Pairs an error flag with a result of any type, which callers must cast from o.
 */
package com.ixnolix.model;

public class ParsedResponse {

    public boolean error;
    public Object o;

    public ParsedResponse() {
    }
}
