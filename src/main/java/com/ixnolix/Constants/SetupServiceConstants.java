/*
 * Holds one process-wide support string, null until some code assigns it.
 */
package com.ixnolix.Constants;

public class SetupServiceConstants {

    public static  String SUPPORT_JSON;

}
