/*
 * Turns one request record, given as a JSON object, into a model whose values are all held as
 * strings. The constructor records which of five categories the caller assigned as a single
 * boolean flag, then hands the JSON to setValues. setValues copies each known key into a string
 * field and parses the request date. It also builds the optional nested AmountBreakdown, with its
 * SplitUp lines, and the list of RequestedServiceDetails. The two inner classes are non-static, so
 * their instances are created inside setValues and stay linked to the enclosing model. Getters
 * expose the stored values; within this class, only the constructor, setValues and setSplitUpList
 * change them.
 */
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

/**
 * Fields are package-private, so other classes in this package can read or change them directly as
 * well as through the getters. Every type code and flag below comes from the caller, never from
 * the JSON.
 */
public class HistoryRecyclerModel {

    /**
     * The five type codes run from 0 to 4, and the constructor accepts only these. For example,
     * TYPE_COMPLETED (3) sets isCompleted, while any other int, such as 5 or -1, throws before any
     * JSON is read.
     */
    public static final int TYPE_CANCELLED = 0;
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_PRESCHEDULED = 2;
    public static final int TYPE_COMPLETED = 3;
    public static final int TYPE_ACTIVE = 4;

    /**
     * After construction exactly one of these five flags is true, chosen by the type argument.
     * setValues never touches them, so a flag and the JSON's own status strings (is_cancelled,
     * pre_scheduled, request_status) are independent and can disagree.
     */
    boolean isCancelled = false;
    boolean isProgress = false;
    boolean isPrescheduled = false;
    boolean isCompleted = false;
    boolean isActive = false;

    /**
     * Every text field starts as "", so a missing key, a JSON null, or parsing that stops early,
     * leaves empty text rather than null. Values are kept as strings even when the JSON holds
     * numbers or booleans, since getString converts them to text.
     */
    String id_request = "" ;
    String id_user = "" ;
    String id_user_vehicle = "" ;
    String request_date = "" ;
    /**
     * Parsed form of request_date. It is assigned only when parsing succeeds, so it stays null if
     * no parse on this object has succeeded, for example when the key is missing.
     */
    Date RequestDate;
    /**
     * Unlike the fields around it, this one starts as null. setValues assigns it before any step
     * that can throw JSONException, so it becomes the value or "" once a non-null res is read.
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
     * Left null unless amount_breakdown is present and non-null and also holds a split_up array; a
     * breakdown without split_up leaves it null.
     */
    AmountBreakdown amountBreakdown;
    /**
     * Starts empty and is only ever appended to. setValues adds one entry per requested service
     * and does not clear the list first, so calling setValues again adds to the earlier entries.
     */
    ArrayList<RequestedServiceDetails> requestedServiceDetailList = new ArrayList<>();

    /**
     * The type is checked before any JSON is touched, so a bad type throws a plain Exception and
     * builds no object. A null res makes the first has call in setValues throw
     * NullPointerException. That call is not a JSONException, so it escapes the catch there and
     * the constructor fails.
     */
    public HistoryRecyclerModel(final int type, final JSONObject res) throws Exception {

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
            // Reached for every int outside 0 to 4. Because it throws, setValues never runs and
            // the caller gets no half-built object.
            default:
                throw new Exception("Unidentified TYPE_STATIC_CONSTANT passed. " +
                        "Check HistoryRecyclerModel.TYPE_XXXXXXXXX... ");
        }
        // JSON problems inside setValues are caught and logged there, not rethrown. A constructor
        // that returns normally can therefore still hold partly filled data.
        setValues(res);
    }


    //method used to get values from a history request JSON object
    public void setValues(JSONObject res) {
        // One try wraps the whole method. A JSONException at any step stops every read after it:
        // fields already read keep their new values, later fields keep whatever they held before,
        // and only the part of the service list built so far is kept. Only JSONException is caught
        // here; other exceptions reach the caller.
        try {
            // A missing key or a JSON null sets the field to "" rather than keeping a value from an
            // earlier call, so a second setValues replaces every top-level field.
            id_request = res.has("id_request") && !res.isNull("id_request") ? res.getString("id_request") : "";
            id_user = res.has("id_user") && !res.isNull("id_user") ? res.getString("id_user") : "";
            id_user_vehicle = res.has("id_user_vehicle") && !res.isNull("id_user_vehicle") ? res.getString("id_user_vehicle") : "";
            // This inner try handles the ParseException locally, so an unreadable date leaves
            // RequestDate unassigned but does not skip the dozens of keys read after it.
            try {
                request_date = res.has("request_date") && !res.isNull("request_date") ? res.getString("request_date") : "";
                // The pattern expects a four-digit year, month and day joined by hyphens, then a
                // space and 24-hour time with seconds. It reads in the device's default locale and
                // time zone, so the resulting Date depends on where the app runs.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // parse reads from the start of the text and ignores anything after a full match.
                // Text that lacks the time part, or the "" stored for a missing key, throws
                // ParseException, so RequestDate is not assigned.
                RequestDate = simpleDateFormat.parse(request_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This is where the field that began as null receives "" or the JSON value.
            user_lat = res.has("user_lat") && !res.isNull("user_lat")
                    ? res.getString("user_lat") : "";
            user_long = res.has("user_long") && !res.isNull("user_long")
                    ? res.getString("user_long") : "";
            user_gps_strength = res.has("user_gps_strength") && !res.isNull("user_gps_strength")
                    ? res.getString("user_gps_strength") : "";
            is_user_far_from_current_loc = res.has("is_user_far_from_current_loc")
                    && !res.isNull("is_user_far_from_current_loc")
                    ? res.getString("is_user_far_from_current_loc") : "";
            user_original_lat = res.has("user_original_lat") && !res.isNull("user_original_lat")
                    ? res.getString("user_original_lat") : "";
            user_original_long = res.has("user_original_long") && !res.isNull("user_original_long")
                    ? res.getString("user_original_long") : "";
            requested_services = res.has("requested_services") && !res.isNull("requested_services")
                    ? res.getString("requested_services") : "";
            id_workshop = res.has("id_workshop") && !res.isNull("id_workshop")
                    ? res.getString("id_workshop") : "";
            distance_to_customer = res.has("distance_to_customer") && !res.isNull("distance_to_customer")
                    ? res.getString("distance_to_customer") : "";
            towing_distance = res.has("towing_distance") && !res.isNull("towing_distance")
                    ? res.getString("towing_distance") : "";
            is_accepted = res.has("is_accepted") && !res.isNull("is_accepted")
                    ? res.getString("is_accepted") : "";
            accepted_time = res.has("accepted_time") && !res.isNull("accepted_time")
                    ? res.getString("accepted_time") : "";
            accepted_driver = res.has("accepted_driver") && !res.isNull("accepted_driver")
                    ? res.getString("accepted_driver") : "";
            accepted_recovery_vehicle = res.has("accepted_recovery_vehicle")
                    && !res.isNull("accepted_recovery_vehicle")
                    ? res.getString("accepted_recovery_vehicle") : "";
            driver_starting_lat = res.has("driver_starting_lat") && !res.isNull("driver_starting_lat")
                    ? res.getString("driver_starting_lat") : "";
            driver_starting_long = res.has("driver_starting_long")
                    && !res.isNull("driver_starting_long")
                    ? res.getString("driver_starting_long") : "";
            is_driver_started = res.has("is_driver_started")
                    && !res.isNull("is_driver_started")
                    ? res.getString("is_driver_started") : "";
            driver_start_time = res.has("driver_start_time") && !res.isNull("driver_start_time")
                    ? res.getString("driver_start_time") : "";
            is_driver_arrived = res.has("is_driver_arrived") && !res.isNull("is_driver_arrived")
                    ? res.getString("is_driver_arrived") : "";
            driver_arrival_time = res.has("driver_arrival_time")
                    && !res.isNull("driver_arrival_time")
                    ? res.getString("driver_arrival_time") : "";
            is_service_started = res.has("is_service_started") && !res.isNull("is_service_started")
                    ? res.getString("is_service_started") : "";
            service_started_time = res.has("service_started_time")
                    && !res.isNull("service_started_time")
                    ? res.getString("service_started_time") : "";
            is_service_completed = res.has("is_service_completed")
                    && !res.isNull("is_service_completed")
                    ? res.getString("is_service_completed") : "";
            service_completed_time = res.has("service_completed_time")
                    && !res.isNull("service_completed_time")
                    ? res.getString("service_completed_time") : "";
            // Raw text from the JSON, kept separate from the isCancelled flag. A record passed in
            // as TYPE_CANCELLED still gets "" here if the key is absent.
            is_cancelled = res.has("is_cancelled")
                    && !res.isNull("is_cancelled")
                    ? res.getString("is_cancelled") : "";
            cancelled_by = res.has("cancelled_by")
                    && !res.isNull("cancelled_by")
                    ? res.getString("cancelled_by") : "";
            cancellation_time = res.has("cancellation_time")
                    && !res.isNull("cancellation_time")
                    ? res.getString("cancellation_time") : "";
            cancellation_reason = res.has("cancellation_reason")
                    && !res.isNull("cancellation_reason")
                    ? res.getString("cancellation_reason") : "";
            // Amounts arrive as text. For example, {"service_cost": 150} stores "150", while a
            // JSON null or a missing key stores "". Callers must parse the text themselves before
            // doing arithmetic.
            service_cost = res.has("service_cost")
                    && !res.isNull("service_cost")
                    ? res.getString("service_cost") : "";
            payment_method = res.has("payment_method")
                    && !res.isNull("payment_method")
                    ? res.getString("payment_method") : "";
            card_id = res.has("card_id")
                    && !res.isNull("card_id")
                    ? res.getString("card_id") : "";
            is_paid = res.has("is_paid")
                    && !res.isNull("is_paid")
                    ? res.getString("is_paid") : "";
            request_status = res.has("request_status")
                    && !res.isNull("request_status")
                    ? res.getString("request_status") : "";
            request_completed_on = res.has("request_completed_on")
                    && !res.isNull("request_completed_on")
                    ? res.getString("request_completed_on") : "";
            disclaimer = res.has("disclaimer")
                    && !res.isNull("disclaimer")
                    ? res.getString("disclaimer") : "";
            request_notes = res.has("request_notes")
                    && !res.isNull("request_notes")
                    ? res.getString("request_notes") : "";
            // Holds the JSON's own text; the isPrescheduled flag comes only from the constructor's
            // type and is not derived from this value.
            pre_scheduled = res.has("pre_scheduled")
                    && !res.isNull("pre_scheduled")
                    ? res.getString("pre_scheduled") : "";
            pre_scheduled_date = res.has("pre_scheduled_date")
                    && !res.isNull("pre_scheduled_date")
                    ? res.getString("pre_scheduled_date") : "";
            request_generated_from = res.has("request_generated_from")
                    && !res.isNull("request_generated_from")
                    ? res.getString("request_generated_from") : "";
            towing_destination_lat = res.has("towing_destination_lat")
                    && !res.isNull("towing_destination_lat")
                    ? res.getString("towing_destination_lat") : "";
            towing_destination_long =res.has("towing_destination_long")
                    && !res.isNull("towing_destination_long")
                    ? res.getString("towing_destination_long") : "";
            request_created_by = res.has("request_created_by")
                    && !res.isNull("request_created_by")
                    ? res.getString("request_created_by") : "";
            requested_device = res.has("requested_device")
                    && !res.isNull("requested_device")
                    ? res.getString("requested_device") : "";
            id_vehicle = res.has("id_vehicle")
                    && !res.isNull("id_vehicle")
                    ? res.getString("id_vehicle") : "";
            id_owner = res.has("id_owner")
                    && !res.isNull("id_owner")
                    ? res.getString("id_owner") : "";
            id_driver = res.has("id_driver")
                    && !res.isNull("id_driver")
                    ? res.getString("id_driver") : "";
            vehicle_type = res.has("vehicle_type")
                    && !res.isNull("vehicle_type")
                    ? res.getString("vehicle_type") : "";
            vehicle_model = res.has("vehicle_model")
                    && !res.isNull("vehicle_model")
                    ? res.getString("vehicle_model") : "";
            vehicle_description = res.has("vehicle_description")
                    && !res.isNull("vehicle_description")
                    ? res.getString("vehicle_description") : "";
            plate_type = res.has("plate_type")
                    && !res.isNull("plate_type")
                    ? res.getString("plate_type") : "";
            plate_code = res.has("plate_code")
                    && !res.isNull("plate_code")
                    ? res.getString("plate_code") : "";
            reg_number = res.has("reg_number")
                    && !res.isNull("reg_number")
                    ? res.getString("reg_number") : "";
            plate_source = res.has("plate_source")
                    && !res.isNull("plate_source")
                    ? res.getString("plate_source") : "";
            created_on = res.has("created_on")
                    && !res.isNull("created_on")
                    ? res.getString("created_on") : "";
            created_by = res.has("created_by")
                    && !res.isNull("created_by")
                    ? res.getString("created_by") : "";
            created_userid = res.has("created_userid")
                    && !res.isNull("created_userid")
                    ? res.getString("created_userid") : "";
            current_lat = res.has("current_lat")
                    && !res.isNull("current_lat")
                    ? res.getString("current_lat") : "";
            current_long = res.has("current_long")
                    && !res.isNull("current_long")
                    ? res.getString("current_long") : "";
            current_gps_strength = res.has("current_gps_strength")
                    && !res.isNull("current_gps_strength")
                    ? res.getString("current_gps_strength") : "";
            vehicle_status = res.has("vehicle_status")
                    && !res.isNull("vehicle_status")
                    ? res.getString("vehicle_status") : "";
            availability_status = res.has("availability_status")
                    && !res.isNull("availability_status")
                    ? res.getString("availability_status") : "";
            is_approved = res.has("is_approved")
                    && !res.isNull("is_approved")
                    ? res.getString("is_approved") : "";
            last_location_updated_on = res.has("last_location_updated_on")
                    && !res.isNull("last_location_updated_on")
                    ? res.getString("last_location_updated_on") : "";
            first_name = res.has("first_name")
                    && !res.isNull("first_name")
                    ? res.getString("first_name") : "";
            last_name = res.has("last_name")
                    && !res.isNull("last_name")
                    ? res.getString("last_name") : "";
            username = res.has("username")
                    && !res.isNull("username")
                    ? res.getString("username") : "";
            email = res.has("email")
                    && !res.isNull("email")
                    ? res.getString("email") : "";
            phone = res.has("phone")
                    && !res.isNull("phone")
                    ? res.getString("phone") : "";
            country_code = res.has("country_code")
                    && !res.isNull("country_code")
                    ? res.getString("country_code") : "";
            bio = res.has("bio")
                    && !res.isNull("bio")
                    ? res.getString("bio") : "";
            address = res.has("address")
                    && !res.isNull("address")
                    ? res.getString("address") : "";
            state = res.has("state")
                    && !res.isNull("state")
                    ? res.getString("state") : "";
            country = res.has("country")
                    && !res.isNull("country")
                    ? res.getString("country") : "";
            zip = res.has("zip")
                    && !res.isNull("zip")
                    ? res.getString("zip") : "";
            created_user_id = res.has("created_user_id")
                    && !res.isNull("created_user_id")
                    ? res.getString("created_user_id") : "";
            id_device = res.has("id_device")
                    && !res.isNull("id_device")
                    ? res.getString("id_device") : "";
            device_type = res.has("device_type")
                    && !res.isNull("device_type")
                    ? res.getString("device_type") : "";
            profile_image = res.has("profile_image")
                    && !res.isNull("profile_image")
                    ? res.getString("profile_image") : "";
            is_verified = res.has("is_verified")
                    && !res.isNull("is_verified")
                    ? res.getString("is_verified") : "";
            is_logged_in = res.has("is_logged_in")
                    && !res.isNull("is_logged_in")
                    ? res.getString("is_logged_in") : "";
            last_login_date = res.has("last_login_date")
                    && !res.isNull("last_login_date")
                    ? res.getString("last_login_date") : "";
            last_logout_date = res.has("last_logout_date")
                    && !res.isNull("last_logout_date")
                    ? res.getString("last_logout_date") : "";
            driver_status = res.has("driver_status")
                    && !res.isNull("driver_status")
                    ? res.getString("driver_status") : "";
            id_payment = res.has("id_payment")
                    && !res.isNull("id_payment")
                    ? res.getString("id_payment") : "";
            id_invoice = res.has("id_invoice")
                    && !res.isNull("id_invoice")
                    ? res.getString("id_invoice") : "";
            payment_type = res.has("payment_type")
                    && !res.isNull("payment_type")
                    ? res.getString("payment_type") : "";
            payment_url = res.has("payment_url")
                    && !res.isNull("payment_url")
                    ? res.getString("payment_url") : "";
            payment_data = res.has("payment_data")
                    && !res.isNull("payment_data")
                    ? res.getString("payment_data") : "";
            payment_posted_at = res.has("payment_posted_at")
                    && !res.isNull("payment_posted_at")
                    ? res.getString("payment_posted_at") : "";
            response_code = res.has("response_code")
                    && !res.isNull("response_code")
                    ? res.getString("response_code") : "";
            response_data = res.has("response_data")
                    && !res.isNull("response_data")
                    ? res.getString("response_data") : "";
            response_at = res.has("response_at")
                    && !res.isNull("response_at")
                    ? res.getString("response_at") : "";
            payment_status = res.has("payment_status")
                    && !res.isNull("payment_status")
                    ? res.getString("payment_status") : "";
            invoice_date = res.has("invoice_date")
                    && !res.isNull("invoice_date")
                    ? res.getString("invoice_date") : "";
            total_amount = res.has("total_amount")
                    && !res.isNull("total_amount")
                    ? res.getString("total_amount") : "";
            // This is the top-level deductions key. The amount_breakdown object has its own
            // deductions key, which goes to AmountBreakdown and never changes this field.
            deductions = res.has("deductions")
                    && !res.isNull("deductions")
                    ? res.getString("deductions") : "";
            amount_paid = res.has("amount_paid")
                    && !res.isNull("amount_paid")
                    ? res.getString("amount_paid") : "";
            driver_rating = res.has("driver_rating")
                    && !res.isNull("driver_rating")
                    ? res.getString("driver_rating") : "";

            // The breakdown is optional; without this key, or with a JSON null, amountBreakdown stays
            // null.
            if (res.has("amount_breakdown") && !res.isNull("amount_breakdown")){
                // getJSONObject throws JSONException if the value is not an object, such as a
                // string. The outer catch then ends the method, so requested_service_details is
                // not read either.
                JSONObject amtBreakDown = res.getJSONObject("amount_breakdown");

                // Nested keys follow the same rule as the top level: a missing key or JSON null
                // gives "" and any other value is converted to text.
                String insurance_policy_no = amtBreakDown.has("insurance_policy_no") && !amtBreakDown.isNull("insurance_policy_no")
                        ? amtBreakDown.getString("insurance_policy_no") : "";
                String sub_total = amtBreakDown.has("sub_total") && !amtBreakDown.isNull("sub_total")
                        ?amtBreakDown.getString("sub_total") : "";
                // This local variable shadows the field of the same name. The top-level deductions
                // read earlier is left as it was, and only AmountBreakdown receives the nested
                // value.
                String deductions = amtBreakDown.has("deductions") && !amtBreakDown.isNull("deductions")
                        ? amtBreakDown.getString("deductions") : "";
                String grand_total = amtBreakDown.has("grand_total") && !amtBreakDown.isNull("grand_total")
                        ? amtBreakDown.getString("grand_total") : "";

                // Any exception here is caught. For example, {"amount_breakdown": {"sub_total":
                // "100"}} has no split_up, so getJSONArray throws and amountBreakdown is not
                // assigned. Parsing then continues to the service details.
                try {
                    JSONArray jsonArray = amtBreakDown.getJSONArray("split_up");
                    // Built with this model as its enclosing instance, since AmountBreakdown is an
                    // inner class. The split lines are filled inside its constructor.
                    amountBreakdown = new AmountBreakdown(insurance_policy_no, sub_total, deductions, grand_total, jsonArray);
                } catch (Exception e) {
                    // Reported to Crashlytics as a non-fatal exception; the breakdown for this
                    // record is simply absent.
                    Crashlytics.logException(e);
                }
            }

            // The value must be an array. Anything else makes getJSONArray throw JSONException,
            // which ends setValues through the outer catch.
            if (res.has("requested_service_details") && !res.isNull("requested_service_details")){
                JSONArray requestServiceArray = res.getJSONArray("requested_service_details");
                // Entries are added in array order, so element i ends up after any entries already
                // in the list from earlier calls. An empty array adds nothing.
                for (int i = 0; i < requestServiceArray.length(); i++) {
                    // Each element is expected to be a JSON object and is cast to one.
                    JSONObject requestedServiceObject = (JSONObject)requestServiceArray.get(i);
                    // Each of the twelve per-service keys defaults to "" when missing or null, as
                    // at the top level.
                    String id_service = requestedServiceObject.has("id_service") && !requestedServiceObject.isNull("id_service")
                            ? requestedServiceObject.getString("id_service") : "";
                    String service_name = requestedServiceObject.has("service_name") && !requestedServiceObject.isNull("service_name")
                            ?requestedServiceObject.getString("service_name") : "";
                    String service_identifier = requestedServiceObject.has("service_identifier") && !requestedServiceObject.isNull("service_identifier")
                            ? requestedServiceObject.getString("service_identifier") : "";
                    String service_description = requestedServiceObject.has("service_description") && !requestedServiceObject.isNull("service_description")
                            ? requestedServiceObject.getString("service_description") : "";
                    String base_price = requestedServiceObject.has("base_price") && !requestedServiceObject.isNull("base_price")
                            ? requestedServiceObject.getString("base_price") : "";
                    String price_per_km = requestedServiceObject.has("price_per_km") && !requestedServiceObject.isNull("price_per_km")
                            ? requestedServiceObject.getString("price_per_km") : "";
                    String base_price_sports_car = requestedServiceObject.has("base_price_sports_car") && !requestedServiceObject.isNull("base_price_sports_car")
                            ? requestedServiceObject.getString("base_price_sports_car") : "";
                    String price_per_km_sports_car = requestedServiceObject.has("price_per_km_sports_car") && !requestedServiceObject.isNull("price_per_km_sports_car")
                            ? requestedServiceObject.getString("price_per_km_sports_car") : "";
                    String service_icon_url = requestedServiceObject.has("service_icon_url") && !requestedServiceObject.isNull("service_icon_url")
                            ? requestedServiceObject.getString("service_icon_url") : "";
                    String service_icon_url_alt = requestedServiceObject.has("service_icon_url_alt") && !requestedServiceObject.isNull("service_icon_url_alt")
                            ? requestedServiceObject.getString("service_icon_url_alt") : "";
                    String app_booking_allowed = requestedServiceObject.has("app_booking_allowed") && !requestedServiceObject.isNull("app_booking_allowed")
                            ? requestedServiceObject.getString("app_booking_allowed") : "";
                    String service_status = requestedServiceObject.has("service_status") && !requestedServiceObject.isNull("service_status")
                            ? requestedServiceObject.getString("service_status") : "";

                    // All twelve arguments are strings, so the compiler cannot catch two that are
                    // swapped. The order here must match the RequestedServiceDetails constructor
                    // parameter by parameter.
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
            // The error goes to the stack trace and to Log.e under the tag HistoryException. It is
            // not rethrown, so callers cannot tell that parsing stopped early.
            e.printStackTrace();
            Log.e("HistoryException", e.getLocalizedMessage());
        }
    }


    //getters

    public boolean isCancelled() {
        // Comes from the constructor's type, not from the is_cancelled key; getIs_cancelled
        // returns that raw text.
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

    /**
     * Returns "" when the key was missing or null, never null once setValues has run.
     */
    public String getId_request() {
        return id_request;
    }

    public String getId_user() {
        return id_user;
    }

    public String getId_user_vehicle() {
        return id_user_vehicle;
    }

    /**
     * Returns the raw text even when it failed to parse, so it can be non-empty while
     * getRequestDate returns null.
     */
    public String getRequest_date() {
        return request_date;
    }

    /**
     * May return null when the date text was missing or did not match the pattern; check before
     * formatting or comparing.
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

    /**
     * Raw JSON text for cancellation, which is independent of the isCancelled flag.
     */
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

    /**
     * Raw JSON text for pre-scheduling; isPrescheduled reflects only the constructor's type.
     */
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
     * Returns the top-level deductions value, not the nested one held by AmountBreakdown.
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
     * Returns the list object itself, so changes the caller makes show up in this model and in
     * later reads.
     */
    public ArrayList<RequestedServiceDetails> getRequestedServiceDetailList() {
        return requestedServiceDetailList;
    }

    /**
     * Returns null when the record had no breakdown object or its split_up array could not be
     * read.
     */
    public AmountBreakdown getAmountBreakdown() {
        return amountBreakdown;
    }

    /**
     * True only when the constructor received TYPE_ACTIVE.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Returns "" or the JSON text once setValues has run; before that the field is null.
     */
    public String getUser_lat() {
        return user_lat;
    }

    /**
     * Holds the nested totals as strings plus the split lines. Being non-static, it can only be
     * created with an enclosing HistoryRecyclerModel, as setValues does.
     */
    public class AmountBreakdown{

        String insurance_policy_no = "";
        String sub_total = "";
        String deductions = "";
        String grand_total = "";

        /**
         * Filled during construction by setSplitUpList and only appended to afterwards.
         */
        ArrayList<SplitUp> splitUpList = new ArrayList<>();

        /**
         * The four totals are stored as given, already defaulted to "" by setValues. The lines are
         * then built from the array before the constructor returns.
         */
        public AmountBreakdown(String insurance_policy_no, String sub_total, String deductions, String grand_total, JSONArray jsonArray) {
            this.insurance_policy_no = insurance_policy_no;
            this.sub_total = sub_total;
            this.deductions = deductions;
            this.grand_total = grand_total;
            setSplitUpList(jsonArray);
        }

        /**
         * Returns the list object itself, so changes the caller makes show up in this breakdown.
         */
        public ArrayList<SplitUp> getSplitUpList() {
            return splitUpList;
        }

        /**
         * Public, and it appends rather than replaces, so calling it again adds a second copy of
         * the lines. A null array leaves the list unchanged.
         */
        public void setSplitUpList(JSONArray jsonArray) {
            if (jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element has its own try, so a JSONException for one element skips only
                    // that line; the elements before and after it are still added.
                    try {
                        JSONObject splitUp = (JSONObject) jsonArray.get(i);
                        String title = splitUp.has("title") && !splitUp.isNull("title")
                                ? splitUp.getString("title") : "";
                        // The JSON key is base_price, but it is passed on as SplitUp's unit_price;
                        // getUnit_price returns this value.
                        String base_price = splitUp.has("base_price") && !splitUp.isNull("base_price")
                                ? splitUp.getString("base_price") : "";
                        String qty = splitUp.has("qty") && !splitUp.isNull("qty")
                                ? splitUp.getString("qty") : "";
                        String total = splitUp.has("total") && !splitUp.isNull("total")
                                ? splitUp.getString("total") : "";

                        // Lines keep the array's order, so index i in the JSON becomes position i
                        // in a list that was empty before this call.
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

        /**
         * The deductions value from inside amount_breakdown, separate from the model's top-level
         * getDeductions.
         */
        public String getDeductions() {
            return deductions;
        }

        public String getGrand_total() {
            return grand_total;
        }

        /**
         * One line of the breakdown: a title, a unit price, a quantity and a total, all kept as
         * the text read from the JSON.
         */
        public class SplitUp{

            String title = "";
            String unit_price = "";
            String qty = "";
            String total = "";

            /**
             * The second argument is the JSON base_price value, stored here under the name
             * unit_price.
             */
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
     * One entry per element of requested_service_details. Its twelve strings are stored exactly as
     * setValues read them, with "" for missing or null keys.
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
         * Every parameter is a String, so the argument order in setValues must match this order
         * exactly; a swap compiles silently and stores values under the wrong names.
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
