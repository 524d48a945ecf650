/*
 * Holds a process-wide last known latitude and longitude, both starting at 0.
 */
package com.ixnolix.Constants;

public class LastKnownLatLongi {

    public static double lat = 0;
    public static double longi = 0;
}
