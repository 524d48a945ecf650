/*
 * Builds each server endpoint by appending a fixed path to BASE_URL, and also holds two font file
 * paths and the shared latitude and longitude. All these String constants are computed once, when
 * the class is first loaded. Setting the system property after that moves no endpoint. The
 * latitude and longitude fields are plain mutable statics that any class can read or write, with
 * no synchronisation.
 */
package com.ixnolix.utils;

/**
 * Server endpoints, font assets and the current fix. The server's address is the
 * "smarttow.server" setting (a system property), this machine by default.
 */
public class AppConfig {

    /**
     * Read once at class initialisation. With the property unset, every URL below starts with the
     * local default.
     */
    public static final String BASE_URL = System.getProperty("smarttow.server", "http://localhost:8080");

    /**
     * Each constant joins BASE_URL with its path at class load, so all of them share whatever base
     * was read then.
     */
    public static final String REQUEST_INITIAL_PING = BASE_URL + "/auth/ping";
    public static final String URL_LOGIN = BASE_URL + "/auth/login";
    public static final String Get_Dynamic_Data = BASE_URL + "/auth/dynamic-data";
    public static final String Post_Sel_Vehicle = BASE_URL + "/driver/select-vehicle";
    public static final String SetUp_Service = BASE_URL + "/driver/setup-service";
    public static final String Driver_Heartbeat = BASE_URL + "/driver/heartbeat";
    public static final String Driver_Updated_Heartbeat = BASE_URL + "/driver/updated-heartbeat";
    public static final String Driver_Status_Change = BASE_URL + "/driver/status-change";
    public static final String Driver_Request_Accept = BASE_URL + "/driver/accept-request";
    public static final String Driver_Request_Reject = BASE_URL + "/driver/reject-request";
    public static final String cancelRequest = BASE_URL + "/driver/cancel-request";
    public static final String Driver_Start_Trip = BASE_URL + "/driver/start-trip";
    public static final String Driver_end_service = BASE_URL + "/driver/end-service";
    public static final String Driver_Invoice = BASE_URL + "/driver/invoice";
    public static final String Cash_payment = BASE_URL + "/driver/cash-payment";
    public static final String Rating_user = BASE_URL + "/driver/rate-user";
    public static final String Work_Shop_Detail = BASE_URL + "/driver/workshop-detail";
    public static final String tollPassService = BASE_URL + "/driver/toll-gate-passed";
    public static final String getEstimatedTime = BASE_URL + "/driver/estimate";
    public static final String Driver_History = BASE_URL + "/driver/history";
    public static final String Logout = BASE_URL + "/driver/logout";
    public static final String NOTIFICAION_READ = BASE_URL + "/driver/notification-read";

    /**
     * The marker images come from the same base address as the API, not from the app's own
     * resources.
     */
    public static final String MAP_MARKER_IMAGE_RED = BASE_URL + "/images/marker_red.png";
    public static final String MAP_MARKER_IMAGE_BLACK = BASE_URL + "/images/marker_black.png";

    /**
     * Paths to font files, given relative to a root that the code using them chooses.
     */
    public static final String fontFamily = "fonts/DejaVuSans.ttf";
    public static final String fontFamilyBold = "fonts/DejaVuSans-Bold.ttf";

    /**
     * The driver's current fix, kept by NavigationActivity.updateCurrentLocationActivity.
     */
    public static double latitude, longitude;
}
