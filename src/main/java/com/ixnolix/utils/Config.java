package com.ixnolix.utils;

/**
 * Dynamic variables; GetDynamicData overwrites them with the server's values.
 */
public class Config {
    public static int HEARTBEAT_TIME_INTERVAL = 10000;
    public static long MAP_REFRESHMENT_INTERVAL = 10000;
    public static String ACTIVE_REQUEST_TIMEOUT = "60";
    public static String DRIVER_SEARCHING_PROGRESS_TIME = "60000";
    public static int MAP_ZOOM_LEVEL = 15;
    public static String PAYMENT_KEY = "";
    public static String INTAXI_HEARTBEAT_TIME_INTERVAL = "10";
    public static float MAX_DIFF_PICKUP_LOCATION = 500;
    /**
     * Metres: a fix closer than this to the last one sent goes out with empty coordinates.
     */
    public static int MAX_OFFSET_DISTANCE_NOT_SEND_LATITUDE_LONG = 10;
}
