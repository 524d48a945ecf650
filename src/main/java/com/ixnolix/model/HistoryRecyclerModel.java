package com.ixnolix.model;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryRecyclerModel {

    /**
     * Values accepted by the constructor's type argument. Each one selects one of the is* flags
     * below, and any other number makes the constructor throw.
     */
    public static final int TYPE_CANCELLED = 0;
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_PRESCHEDULED = 2;
    public static final int TYPE_COMPLETED = 3;
    public static final int TYPE_ACTIVE = 4;

    /**
     * The constructor sets exactly one of these from its type argument. setValues does not touch
     * them, so re-parsing keeps the original type.
     */
    boolean isCancelled = false;
    boolean isProgress = false;
    boolean isPrescheduled = false;
    boolean isCompleted = false;
    boolean isActive = false;

    /**
     * Every text field starts as "", so a missing key, or parsing that stops early, leaves empty
     * text rather than null. Values are kept as strings even when the JSON holds numbers or
     * booleans, since getString converts them to text.
     */
    String id_request = "" ;
    String id_user = "" ;
    String id_user_vehicle = "" ;
    String request_date = "" ;
    /**
     * Parsed from request_date; null when that string is missing or does not match the pattern.
     */
    Date RequestDate;
    /**
     * Unlike its neighbours this field has no "" default, so it stays null if setValues stops
     * before reaching it.
     */
    String user_lat;
    String user_long = "";
    String user_gps_strength = "";
    String is_user_far_from_current_loc = "";
    String user_original_lat = "";
    String user_original_long = "";
    String requested_services = "";
    String id_workshop = "";
    String distance_to_customer = "";
    String towing_distance = "";
    String is_accepted = "";
    String accepted_time = "";
    String accepted_driver = "";
    String accepted_recovery_vehicle = "";
    String driver_starting_lat = "";
    String driver_starting_long = "";
    String is_driver_started = "";
    String driver_start_time = "";
    String is_driver_arrived = "";
    String driver_arrival_time = "";
    String is_service_started = "";
    String service_started_time = "";
    String is_service_completed = "";
    String service_completed_time = "";
    String is_cancelled = "";
    String cancelled_by = "";
    String cancellation_time = "";
    String cancellation_reason = "";
    String service_cost = "";
    String payment_method = "";
    String card_id = "";
    String is_paid = "";
    String request_status = "";
    String request_completed_on = "";
    String disclaimer = "";
    String request_notes = "";
    String pre_scheduled = "";
    String pre_scheduled_date = "";
    String request_generated_from = "";
    String towing_destination_lat = "";
    String towing_destination_long = "";
    String request_created_by = "";
    String requested_device = "";
    String id_vehicle = "";
    String id_owner = "";
    String id_driver = "";
    String vehicle_type = "";
    String vehicle_model = "";
    String vehicle_description = "";
    String plate_type = "";
    String plate_code = "";
    String reg_number = "";
    String plate_source = "";
    String created_on = "";
    String created_by = "";
    String created_userid = "";
    String current_lat = "";
    String current_long = "";
    String current_gps_strength = "";
    String vehicle_status = "";
    String availability_status = "";
    String is_approved = "";
    String last_location_updated_on = "";
    String first_name = "";
    String last_name = "";
    String username = "";
    String email = "";
    String phone = "";
    String country_code = "";
    String bio = "";
    String address = "";
    String state = "";
    String country = "";
    String zip = "";
    String created_user_id = "";
    String id_device = "";
    String device_type = "";
    String profile_image = "";
    String is_verified = "";
    String is_logged_in = "";
    String last_login_date = "";
    String last_logout_date = "";
    String driver_status = "";
    String id_payment = "";
    String id_invoice = "";
    String payment_type = "";
    String payment_url = "";
    String payment_data = "";
    String payment_posted_at = "";
    String response_code = "";
    String response_data = "";
    String response_at = "";
    String payment_status = "";
    String invoice_date = "";
    String total_amount = "";
    String deductions = "";
    String amount_paid = "";
    String driver_rating = "";

    /**
     * Null unless the response has an amount_breakdown object that also contains a split_up array.
     */
    AmountBreakdown amountBreakdown;
    /**
     * Starts empty, so a response without service details gives an empty list rather than null.
     */
    ArrayList<RequestedServiceDetails> requestedServiceDetailList = new ArrayList<>();

    /**
     * The type is checked before any parsing, so an unknown type throws before the JSON is read.
     * JSONExceptions, by contrast, do not reach the caller: setValues logs them and returns a
     * partly filled object. The checked Exception in the signature forces callers to handle the
     * bad-type case.
     */
    public HistoryRecyclerModel(final int type, final JSONObject res) throws Exception {

        // Only the flag for the given type is set and the rest keep their false defaults, so
        // exactly one is* getter returns true.
        switch (type){
            case TYPE_CANCELLED:
                isCancelled = true;
                break;
            case TYPE_PROGRESS:
                isProgress = true;
                break;
            case TYPE_PRESCHEDULED:
                isPrescheduled = true;
                break;
            case TYPE_COMPLETED:
                isCompleted = true;
                break;
            case TYPE_ACTIVE:
                isActive = true;
                break;
            default:
                // Thrown before setValues runs, so a bad type never produces a model.
                throw new Exception("Unidentified TYPE_STATIC_CONSTANT passed. " +
                        "Check HistoryRecyclerModel.TYPE_XXXXXXXXX... ");
        }
        setValues(res);
    }


    //method used to get values from a history request JSON object
    public void setValues(JSONObject res) {
        // Fields are filled in the order written. A JSONException on any key jumps to the catch at
        // the end, so every field after that key keeps its earlier value ("" on a fresh object).
        // The object is still returned as though parsing had finished.
        try {
            // A missing key sets the field to "" rather than keeping a value from an earlier call,
            // so a second setValues replaces every top-level field.
            id_request = res.has("id_request") ? res.getString("id_request") : "";
            id_user = res.has("id_user") ? res.getString("id_user") : "";
            id_user_vehicle = res.has("id_user_vehicle") ? res.getString("id_user_vehicle") : "";
            // request_date keeps the raw text while RequestDate holds the parsed value. A missing
            // key gives "", which cannot be parsed, so RequestDate stays null. Only ParseException
            // is caught here; other failures go to the outer catch.
            try {
                request_date = res.has("request_date") ? res.getString("request_date") : "";
                // The pattern expects 24-hour time with seconds. The formatter uses the device's
                // default time zone, so the same string can give different instants on devices set
                // to different zones.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // parse is lenient by default: out-of-range fields roll over instead of failing,
                // and text after the matched pattern is ignored.
                RequestDate = simpleDateFormat.parse(request_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            user_lat = res.has("user_lat") && res.get("user_lat") != null
                    ? res.getString("user_lat") : "";
            user_long = res.has("user_long") && res.get("user_long") != null
                    ? res.getString("user_long") : "";
            user_gps_strength = res.has("user_gps_strength") && res.get("user_gps_strength") != null
                    ? res.getString("user_gps_strength") : "";
            is_user_far_from_current_loc = res.has("is_user_far_from_current_loc")
                    && res.get("is_user_far_from_current_loc") != null
                    ? res.getString("is_user_far_from_current_loc") : "";
            user_original_lat = res.has("user_original_lat") && res.get("user_original_lat") != null
                    ? res.getString("user_original_lat") : "";
            user_original_long = res.has("user_original_long") && res.get("user_original_long") != null
                    ? res.getString("user_original_long") : "";
            requested_services = res.has("requested_services") && res.get("requested_services") != null
                    ? res.getString("requested_services") : "";
            id_workshop = res.has("id_workshop") && res.get("id_workshop") != null
                    ? res.getString("id_workshop") : "";
            distance_to_customer = res.has("distance_to_customer") && res.get("distance_to_customer") != null
                    ? res.getString("distance_to_customer") : "";
            towing_distance = res.has("towing_distance") && res.get("towing_distance") != null
                    ? res.getString("towing_distance") : "";
            is_accepted = res.has("is_accepted") && res.get("is_accepted") != null
                    ? res.getString("is_accepted") : "";
            accepted_time = res.has("accepted_time") && res.get("accepted_time") != null
                    ? res.getString("accepted_time") : "";
            accepted_driver = res.has("accepted_driver") && res.get("accepted_driver") != null
                    ? res.getString("accepted_driver") : "";
            accepted_recovery_vehicle = res.has("accepted_recovery_vehicle")
                    && res.get("accepted_recovery_vehicle") != null
                    ? res.getString("accepted_recovery_vehicle") : "";
            driver_starting_lat = res.has("driver_starting_lat") && res.get("driver_starting_lat") != null
                    ? res.getString("driver_starting_lat") : "";
            driver_starting_long = res.has("driver_starting_long")
                    && res.get("driver_starting_long") != null
                    ? res.getString("driver_starting_long") : "";
            is_driver_started = res.has("is_driver_started")
                    && res.get("is_driver_started") != null
                    ? res.getString("is_driver_started") : "";
            driver_start_time = res.has("driver_start_time") && res.get("driver_start_time") != null
                    ? res.getString("driver_start_time") : "";
            is_driver_arrived = res.has("is_driver_arrived") && res.get("is_driver_arrived") != null
                    ? res.getString("is_driver_arrived") : "";
            driver_arrival_time = res.has("driver_arrival_time")
                    && res.get("driver_arrival_time") != null
                    ? res.getString("driver_arrival_time") : "";
            is_service_started = res.has("is_service_started") && res.get("is_service_started") != null
                    ? res.getString("is_service_started") : "";
            service_started_time = res.has("service_started_time")
                    && res.get("service_started_time") != null
                    ? res.getString("service_started_time") : "";
            is_service_completed = res.has("is_service_completed")
                    && res.get("is_service_completed") != null
                    ? res.getString("is_service_completed") : "";
            service_completed_time = res.has("service_completed_time")
                    && res.get("service_completed_time") != null
                    ? res.getString("service_completed_time") : "";
            is_cancelled = res.has("is_cancelled")
                    && res.get("is_cancelled") != null
                    ? res.getString("is_cancelled") : "";
            cancelled_by = res.has("cancelled_by")
                    && res.get("cancelled_by") != null
                    ? res.getString("cancelled_by") : "";
            cancellation_time = res.has("cancellation_time")
                    && res.get("cancellation_time") != null
                    ? res.getString("cancellation_time") : "";
            cancellation_reason = res.has("cancellation_reason")
                    && res.get("cancellation_reason") != null
                    ? res.getString("cancellation_reason") : "";
            service_cost = res.has("service_cost")
                    && res.get("service_cost") != null
                    ? res.getString("service_cost") : "";
            payment_method = res.has("payment_method")
                    && res.get("payment_method") != null
                    ? res.getString("payment_method") : "";
            card_id = res.has("card_id")
                    && res.get("card_id") != null
                    ? res.getString("card_id") : "";
            is_paid = res.has("is_paid")
                    && res.get("is_paid") != null
                    ? res.getString("is_paid") : "";
            request_status = res.has("request_status")
                    && res.get("request_status") != null
                    ? res.getString("request_status") : "";
            request_completed_on = res.has("request_completed_on")
                    && res.get("request_completed_on") != null
                    ? res.getString("request_completed_on") : "";
            disclaimer = res.has("disclaimer")
                    && res.get("disclaimer") != null
                    ? res.getString("disclaimer") : "";
            request_notes = res.has("request_notes")
                    && res.get("request_notes") != null
                    ? res.getString("request_notes") : "";
            pre_scheduled = res.has("pre_scheduled")
                    && res.get("pre_scheduled") != null
                    ? res.getString("pre_scheduled") : "";
            pre_scheduled_date = res.has("pre_scheduled_date")
                    && res.get("pre_scheduled_date") != null
                    ? res.getString("pre_scheduled_date") : "";
            request_generated_from = res.has("request_generated_from")
                    && res.get("request_generated_from") != null
                    ? res.getString("request_generated_from") : "";
            towing_destination_lat = res.has("towing_destination_lat")
                    && res.get("towing_destination_lat") != null
                    ? res.getString("towing_destination_lat") : "";
            towing_destination_long =res.has("towing_destination_long")
                    && res.get("towing_destination_long") != null
                    ? res.getString("towing_destination_long") : "";
            request_created_by = res.has("request_created_by")
                    && res.get("request_created_by") != null
                    ? res.getString("request_created_by") : "";
            requested_device = res.has("requested_device")
                    && res.get("requested_device") != null
                    ? res.getString("requested_device") : "";
            id_vehicle = res.has("id_vehicle")
                    && res.get("id_vehicle") != null
                    ? res.getString("id_vehicle") : "";
            id_owner = res.has("id_owner")
                    && res.get("id_owner") != null
                    ? res.getString("id_owner") : "";
            id_driver = res.has("id_driver")
                    && res.get("id_driver") != null
                    ? res.getString("id_driver") : "";
            vehicle_type = res.has("vehicle_type")
                    && res.get("vehicle_type") != null
                    ? res.getString("vehicle_type") : "";
            vehicle_model = res.has("vehicle_model")
                    && res.get("vehicle_model") != null
                    ? res.getString("vehicle_model") : "";
            vehicle_description = res.has("vehicle_description")
                    && res.get("vehicle_description") != null
                    ? res.getString("vehicle_description") : "";
            plate_type = res.has("plate_type")
                    && res.get("plate_type") != null
                    ? res.getString("plate_type") : "";
            plate_code = res.has("plate_code")
                    && res.get("plate_code") != null
                    ? res.getString("plate_code") : "";
            reg_number = res.has("reg_number")
                    && res.get("reg_number") != null
                    ? res.getString("reg_number") : "";
            plate_source = res.has("plate_source")
                    && res.get("plate_source") != null
                    ? res.getString("plate_source") : "";
            created_on = res.has("created_on")
                    && res.get("created_on") != null
                    ? res.getString("created_on") : "";
            created_by = res.has("created_by")
                    && res.get("created_by") != null
                    ? res.getString("created_by") : "";
            created_userid = res.has("created_userid")
                    && res.get("created_userid") != null
                    ? res.getString("created_userid") : "";
            current_lat = res.has("current_lat")
                    && res.get("current_lat") != null
                    ? res.getString("current_lat") : "";
            current_long = res.has("current_long")
                    && res.get("current_long") != null
                    ? res.getString("current_long") : "";
            current_gps_strength = res.has("current_gps_strength")
                    && res.get("current_gps_strength") != null
                    ? res.getString("current_gps_strength") : "";
            vehicle_status = res.has("vehicle_status")
                    && res.get("vehicle_status") != null
                    ? res.getString("vehicle_status") : "";
            availability_status = res.has("availability_status")
                    && res.get("availability_status") != null
                    ? res.getString("availability_status") : "";
            is_approved = res.has("is_approved")
                    && res.get("is_approved") != null
                    ? res.getString("is_approved") : "";
            last_location_updated_on = res.has("last_location_updated_on")
                    && res.get("last_location_updated_on") != null
                    ? res.getString("last_location_updated_on") : "";
            first_name = res.has("first_name")
                    && res.get("first_name") != null
                    ? res.getString("first_name") : "";
            last_name = res.has("last_name")
                    && res.get("last_name") != null
                    ? res.getString("last_name") : "";
            username = res.has("username")
                    && res.get("username") != null
                    ? res.getString("username") : "";
            email = res.has("email")
                    && res.get("email") != null
                    ? res.getString("email") : "";
            phone = res.has("phone")
                    && res.get("phone") != null
                    ? res.getString("phone") : "";
            country_code = res.has("country_code")
                    && res.get("country_code") != null
                    ? res.getString("country_code") : "";
            bio = res.has("bio")
                    && res.get("bio") != null
                    ? res.getString("bio") : "";
            address = res.has("address")
                    && res.get("address") != null
                    ? res.getString("address") : "";
            state = res.has("state")
                    && res.get("state") != null
                    ? res.getString("state") : "";
            country = res.has("country")
                    && res.get("country") != null
                    ? res.getString("country") : "";
            zip = res.has("zip")
                    && res.get("zip") != null
                    ? res.getString("zip") : "";
            created_user_id = res.has("created_user_id")
                    && res.get("created_user_id") != null
                    ? res.getString("created_user_id") : "";
            id_device = res.has("id_device")
                    && res.get("id_device") != null
                    ? res.getString("id_device") : "";
            device_type = res.has("device_type")
                    && res.get("device_type") != null
                    ? res.getString("device_type") : "";
            profile_image = res.has("profile_image")
                    && res.get("profile_image") != null
                    ? res.getString("profile_image") : "";
            is_verified = res.has("is_verified")
                    && res.get("is_verified") != null
                    ? res.getString("is_verified") : "";
            is_logged_in = res.has("is_logged_in")
                    && res.get("is_logged_in") != null
                    ? res.getString("is_logged_in") : "";
            last_login_date = res.has("last_login_date")
                    && res.get("last_login_date") != null
                    ? res.getString("last_login_date") : "";
            last_logout_date = res.has("last_logout_date")
                    && res.get("last_logout_date") != null
                    ? res.getString("last_logout_date") : "";
            driver_status = res.has("driver_status")
                    && res.get("driver_status") != null
                    ? res.getString("driver_status") : "";
            id_payment = res.has("id_payment")
                    && res.get("id_payment") != null
                    ? res.getString("id_payment") : "";
            id_invoice = res.has("id_invoice")
                    && res.get("id_invoice") != null
                    ? res.getString("id_invoice") : "";
            payment_type = res.has("payment_type")
                    && res.get("payment_type") != null
                    ? res.getString("payment_type") : "";
            payment_url = res.has("payment_url")
                    && res.get("payment_url") != null
                    ? res.getString("payment_url") : "";
            payment_data = res.has("payment_data")
                    && res.get("payment_data") != null
                    ? res.getString("payment_data") : "";
            payment_posted_at = res.has("payment_posted_at")
                    && res.get("payment_posted_at") != null
                    ? res.getString("payment_posted_at") : "";
            response_code = res.has("response_code")
                    && res.get("response_code") != null
                    ? res.getString("response_code") : "";
            response_data = res.has("response_data")
                    && res.get("response_data") != null
                    ? res.getString("response_data") : "";
            response_at = res.has("response_at")
                    && res.get("response_at") != null
                    ? res.getString("response_at") : "";
            payment_status = res.has("payment_status")
                    && res.get("payment_status") != null
                    ? res.getString("payment_status") : "";
            invoice_date = res.has("invoice_date")
                    && res.get("invoice_date") != null
                    ? res.getString("invoice_date") : "";
            total_amount = res.has("total_amount")
                    && res.get("total_amount") != null
                    ? res.getString("total_amount") : "";
            deductions = res.has("deductions")
                    && res.get("deductions") != null
                    ? res.getString("deductions") : "";
            amount_paid = res.has("amount_paid")
                    && res.get("amount_paid") != null
                    ? res.getString("amount_paid") : "";
            driver_rating = res.has("driver_rating")
                    && res.get("driver_rating") != null
                    ? res.getString("driver_rating") : "";

            // The breakdown is optional; without this key amountBreakdown stays null.
            if (res.has("amount_breakdown") && res.get("amount_breakdown") != null){
                // getJSONObject throws JSONException when the value is not an object. The outer
                // catch then skips everything after this point, including
                // requested_service_details.
                JSONObject amtBreakDown = res.getJSONObject("amount_breakdown");

                // Each total falls back to "" when its key is missing, so AmountBreakdown receives
                // text for all four even from a partial object.
                String insurance_policy_no = amtBreakDown.has("insurance_policy_no") && amtBreakDown.get("insurance_policy_no") != null
                        ? amtBreakDown.getString("insurance_policy_no") : "";
                String sub_total = amtBreakDown.has("sub_total") && amtBreakDown.get("sub_total") != null
                        ?amtBreakDown.getString("sub_total") : "";
                // This local shadows the top-level deductions field. The breakdown keeps its own
                // value, so getDeductions on this model and on AmountBreakdown can return
                // different text.
                String deductions = amtBreakDown.has("deductions") && amtBreakDown.get("deductions") != null
                        ? amtBreakDown.getString("deductions") : "";
                String grand_total = amtBreakDown.has("grand_total") && amtBreakDown.get("grand_total") != null
                        ? amtBreakDown.getString("grand_total") : "";

                try {
                    // getJSONArray throws when "split_up" is missing or is not an array. The catch
                    // below then leaves amountBreakdown null, even though the four totals above
                    // were read. So a response without a split_up list gives no breakdown at all.
                    // A ClassCastException from a non-object element inside setSplitUpList also
                    // ends up in that catch.
                    JSONArray jsonArray = amtBreakDown.getJSONArray("split_up");
                    amountBreakdown = new AmountBreakdown(insurance_policy_no, sub_total, deductions, grand_total, jsonArray);
                } catch (Exception e) {
                    // Reported to Crashlytics and not rethrown, so a bad split_up does not stop
                    // requested_service_details from being parsed below.
                    Crashlytics.logException(e);
                }
            }

            // Each element becomes one RequestedServiceDetails in array order. An empty array adds
            // nothing.
            if (res.has("requested_service_details") && res.get("requested_service_details") != null){
                JSONArray requestServiceArray = res.getJSONArray("requested_service_details");
                for (int i = 0; i < requestServiceArray.length(); i++) {
                    // The cast throws ClassCastException when an element is not a JSON object.
                    // That is not a JSONException, so it escapes setValues and the constructor
                    // instead of being logged by the outer catch.
                    JSONObject requestedServiceObject = (JSONObject)requestServiceArray.get(i);
                    // Missing keys become "", so a service object with only some keys still yields
                    // an entry.
                    String id_service = requestedServiceObject.has("id_service") && requestedServiceObject.get("id_service") != null
                            ? requestedServiceObject.getString("id_service") : "";
                    String service_name = requestedServiceObject.has("service_name") && requestedServiceObject.get("service_name") != null
                            ?requestedServiceObject.getString("service_name") : "";
                    String service_identifier = requestedServiceObject.has("service_identifier") && requestedServiceObject.get("service_identifier") != null
                            ? requestedServiceObject.getString("service_identifier") : "";
                    String service_description = requestedServiceObject.has("service_description") && requestedServiceObject.get("service_description") != null
                            ? requestedServiceObject.getString("service_description") : "";
                    String base_price = requestedServiceObject.has("base_price") && requestedServiceObject.get("base_price") != null
                            ? requestedServiceObject.getString("base_price") : "";
                    String price_per_km = requestedServiceObject.has("price_per_km") && requestedServiceObject.get("price_per_km") != null
                            ? requestedServiceObject.getString("price_per_km") : "";
                    String base_price_sports_car = requestedServiceObject.has("base_price_sports_car") && requestedServiceObject.get("base_price_sports_car") != null
                            ? requestedServiceObject.getString("base_price_sports_car") : "";
                    String price_per_km_sports_car = requestedServiceObject.has("price_per_km_sports_car") && requestedServiceObject.get("price_per_km_sports_car") != null
                            ? requestedServiceObject.getString("price_per_km_sports_car") : "";
                    String service_icon_url = requestedServiceObject.has("service_icon_url") && requestedServiceObject.get("service_icon_url") != null
                            ? requestedServiceObject.getString("service_icon_url") : "";
                    String service_icon_url_alt = requestedServiceObject.has("service_icon_url_alt") && requestedServiceObject.get("service_icon_url_alt") != null
                            ? requestedServiceObject.getString("service_icon_url_alt") : "";
                    String app_booking_allowed = requestedServiceObject.has("app_booking_allowed") && requestedServiceObject.get("app_booking_allowed") != null
                            ? requestedServiceObject.getString("app_booking_allowed") : "";
                    String service_status = requestedServiceObject.has("service_status") && requestedServiceObject.get("service_status") != null
                            ? requestedServiceObject.getString("service_status") : "";

                    // Entries are appended and the list is never cleared here. Calling setValues
                    // again on the same instance adds the new services after the old ones.
                    requestedServiceDetailList.add(
                            new RequestedServiceDetails(id_service,
                            service_name,
                            service_identifier,
                            service_description,
                            base_price,
                            price_per_km,
                            base_price_sports_car,
                            price_per_km_sports_car,
                            service_icon_url,
                            service_icon_url_alt,
                            app_booking_allowed,
                            service_status));
                }
            }




        } catch (JSONException e) {
            // The exception is swallowed after logging. The caller gets the object with whatever
            // fields were set before the failing key.
            e.printStackTrace();
            Log.e("HistoryException", e.getLocalizedMessage());
        }
    }


    //getters

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public boolean isPrescheduled() {
        return isPrescheduled;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public String getId_request() {
        return id_request;
    }

    public String getId_user() {
        return id_user;
    }

    public String getId_user_vehicle() {
        return id_user_vehicle;
    }

    public String getRequest_date() {
        return request_date;
    }

    /**
     * Null when request_date was absent or not in "yyyy-MM-dd HH:mm:ss" form. getRequest_date
     * returns the raw text in either case.
     */
    public Date getRequestDate() {
        return RequestDate;
    }

    public String getUser_long() {
        return user_long;
    }

    public String getUser_gps_strength() {
        return user_gps_strength;
    }

    public String getIs_user_far_from_current_loc() {
        return is_user_far_from_current_loc;
    }

    public String getUser_original_lat() {
        return user_original_lat;
    }

    public String getUser_original_long() {
        return user_original_long;
    }

    public String getRequested_services() {
        return requested_services;
    }

    public String getId_workshop() {
        return id_workshop;
    }

    public String getDistance_to_customer() {
        return distance_to_customer;
    }

    public String getTowing_distance() {
        return towing_distance;
    }

    public String getIs_accepted() {
        return is_accepted;
    }

    public String getAccepted_time() {
        return accepted_time;
    }

    public String getAccepted_driver() {
        return accepted_driver;
    }

    public String getAccepted_recovery_vehicle() {
        return accepted_recovery_vehicle;
    }

    public String getDriver_starting_lat() {
        return driver_starting_lat;
    }

    public String getDriver_starting_long() {
        return driver_starting_long;
    }

    public String getIs_driver_started() {
        return is_driver_started;
    }

    public String getDriver_start_time() {
        return driver_start_time;
    }

    public String getIs_driver_arrived() {
        return is_driver_arrived;
    }

    public String getDriver_arrival_time() {
        return driver_arrival_time;
    }

    public String getIs_service_started() {
        return is_service_started;
    }

    public String getService_started_time() {
        return service_started_time;
    }

    public String getIs_service_completed() {
        return is_service_completed;
    }

    public String getService_completed_time() {
        return service_completed_time;
    }

    public String getIs_cancelled() {
        return is_cancelled;
    }

    public String getCancelled_by() {
        return cancelled_by;
    }

    public String getCancellation_time() {
        return cancellation_time;
    }

    public String getCancellation_reason() {
        return cancellation_reason;
    }

    public String getService_cost() {
        return service_cost;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public String getRequest_status() {
        return request_status;
    }

    public String getRequest_completed_on() {
        return request_completed_on;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getRequest_notes() {
        return request_notes;
    }

    public String getPre_scheduled() {
        return pre_scheduled;
    }

    public String getPre_scheduled_date() {
        return pre_scheduled_date;
    }

    public String getRequest_generated_from() {
        return request_generated_from;
    }

    public String getTowing_destination_lat() {
        return towing_destination_lat;
    }

    public String getTowing_destination_long() {
        return towing_destination_long;
    }

    public String getRequest_created_by() {
        return request_created_by;
    }

    public String getRequested_device() {
        return requested_device;
    }

    public String getId_vehicle() {
        return id_vehicle;
    }

    public String getId_owner() {
        return id_owner;
    }

    public String getId_driver() {
        return id_driver;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public String getVehicle_model() {
        return vehicle_model;
    }

    public String getVehicle_description() {
        return vehicle_description;
    }

    public String getPlate_type() {
        return plate_type;
    }

    public String getPlate_code() {
        return plate_code;
    }

    public String getReg_number() {
        return reg_number;
    }

    public String getPlate_source() {
        return plate_source;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_userid() {
        return created_userid;
    }

    public String getCurrent_lat() {
        return current_lat;
    }

    public String getCurrent_long() {
        return current_long;
    }

    public String getCurrent_gps_strength() {
        return current_gps_strength;
    }

    public String getVehicle_status() {
        return vehicle_status;
    }

    public String getAvailability_status() {
        return availability_status;
    }

    public String getIs_approved() {
        return is_approved;
    }

    public String getLast_location_updated_on() {
        return last_location_updated_on;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getBio() {
        return bio;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getZip() {
        return zip;
    }

    public String getCreated_user_id() {
        return created_user_id;
    }

    public String getId_device() {
        return id_device;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public String getIs_logged_in() {
        return is_logged_in;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public String getLast_logout_date() {
        return last_logout_date;
    }

    public String getDriver_status() {
        return driver_status;
    }

    public String getId_payment() {
        return id_payment;
    }

    public String getId_invoice() {
        return id_invoice;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public String getPayment_data() {
        return payment_data;
    }

    public String getPayment_posted_at() {
        return payment_posted_at;
    }

    public String getResponse_code() {
        return response_code;
    }

    public String getResponse_data() {
        return response_data;
    }

    public String getResponse_at() {
        return response_at;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    /**
     * This is the top-level "deductions" value. AmountBreakdown.getDeductions returns the one read
     * from inside amount_breakdown.
     */
    public String getDeductions() {
        return deductions;
    }

    public String getAmount_paid() {
        return amount_paid;
    }

    public String getDriver_rating() {
        return driver_rating;
    }

    /**
     * Returns the list itself, not a copy, so changes made by a caller show up through this model.
     */
    public ArrayList<RequestedServiceDetails> getRequestedServiceDetailList() {
        return requestedServiceDetailList;
    }

    /**
     * Null when the response had no amount_breakdown, or when its split_up array was missing or
     * malformed.
     */
    public AmountBreakdown getAmountBreakdown() {
        return amountBreakdown;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Can return null; see the field declaration.
     */
    public String getUser_lat() {
        return user_lat;
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its HistoryRecyclerModel and
     * has to be created through one.
     */
    public class AmountBreakdown{

        String insurance_policy_no = "";
        String sub_total = "";
        String deductions = "";
        String grand_total = "";

        ArrayList<SplitUp> splitUpList = new ArrayList<>();

        /**
         * The four totals are stored as given. The split_up array is expanded straight away into
         * SplitUp entries.
         */
        public AmountBreakdown(String insurance_policy_no, String sub_total, String deductions, String grand_total, JSONArray jsonArray) {
            this.insurance_policy_no = insurance_policy_no;
            this.sub_total = sub_total;
            this.deductions = deductions;
            this.grand_total = grand_total;
            setSplitUpList(jsonArray);
        }

        /**
         * Returns the list itself, not a copy.
         */
        public ArrayList<SplitUp> getSplitUpList() {
            return splitUpList;
        }

        /**
         * A null array leaves the list empty. A JSONException on one element skips only that
         * element; the rest are still added. Calling this again appends to the existing list
         * instead of replacing it.
         */
        public void setSplitUpList(JSONArray jsonArray) {
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // A non-object element throws ClassCastException, which this catch does
                        // not handle. It goes up to the caller, where setValues' catch of
                        // Exception drops the whole breakdown.
                        JSONObject splitUp = (JSONObject) jsonArray.get(i);
                        String title = splitUp.has("title") && splitUp.get("title") != null
                                ? splitUp.getString("title") : "";
                        // The JSON key is base_price, but SplitUp stores it as unit_price.
                        String base_price = splitUp.has("base_price") && splitUp.get("base_price") != null
                                ? splitUp.getString("base_price") : "";
                        String qty = splitUp.has("qty") && splitUp.get("qty") != null
                                ? splitUp.getString("qty") : "";
                        String total = splitUp.has("total") && splitUp.get("total") != null
                                ? splitUp.getString("total") : "";

                        splitUpList.add(new SplitUp(title, base_price, qty, total));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public String getInsurance_policy_no() {
            return insurance_policy_no;
        }

        public String getSub_total() {
            return sub_total;
        }

        public String getDeductions() {
            return deductions;
        }

        public String getGrand_total() {
            return grand_total;
        }

        /**
         * One line of the breakdown, held as text. No arithmetic is done here, so total is
         * whatever the response sent and is not checked against unit_price times qty.
         */
        public class SplitUp{

            String title = "";
            String unit_price = "";
            String qty = "";
            String total = "";

            public SplitUp(String title, String unit_price, String qty, String total) {
                this.title = title;
                this.unit_price = unit_price;
                this.qty = qty;
                this.total = total;
            }

            public String getTitle() {
                return title;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public String getQty() {
                return qty;
            }

            public String getTotal() {
                return total;
            }
        }
    }




    /**
     * One entry per element of requested_service_details. Prices are kept as text exactly as
     * received. The sports-car prices are held apart from the standard ones, and nothing here
     * chooses between them.
     */
    public class RequestedServiceDetails{
        String id_service = "";
        String service_name = "";
        String service_identifier = "";
        String service_description = "";
        String base_price = "";
        String price_per_km = "";
        String base_price_sports_car = "";
        String price_per_km_sports_car = "";
        String service_icon_url = "";
        String service_icon_url_alt = "";
        String app_booking_allowed = "";
        String service_status = "";

        /**
         * Values are stored unchanged. When built by setValues, a missing key arrives as "", not
         * null.
         */
        public RequestedServiceDetails(String id_service, String service_name,
                                       String service_identifier, String service_description,
                                       String base_price, String price_per_km,
                                       String base_price_sports_car,
                                       String price_per_km_sports_car,
                                       String service_icon_url, String service_icon_url_alt,
                                       String app_booking_allowed, String service_status) {
            this.id_service = id_service;
            this.service_name = service_name;
            this.service_identifier = service_identifier;
            this.service_description = service_description;
            this.base_price = base_price;
            this.price_per_km = price_per_km;
            this.base_price_sports_car = base_price_sports_car;
            this.price_per_km_sports_car = price_per_km_sports_car;
            this.service_icon_url = service_icon_url;
            this.service_icon_url_alt = service_icon_url_alt;
            this.app_booking_allowed = app_booking_allowed;
            this.service_status = service_status;
        }
    }
}
