/*
 * Keeps four entries as strings in the private SmartTow preferences file. The user detail is
 * stored as given, while the vehicle, toll list and cancellation reasons are stored as Gson JSON.
 * Every write goes through put, which commits synchronously, so a read right after a put sees the
 * new value. Of the three JSON entries, only the reasons list is turned into an empty list when
 * nothing is stored. The vehicle and the toll list come back as null.
 */
package com.ixnolix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolix.model.CancelReason;
import com.ixnolix.model.TollGates;
import com.ixnolix.model.Vehicle;

import java.util.ArrayList;

/**
 * The stored user detail (the login reply's user JSON), vehicle, failed toll passes and
 * cancellation reasons. Putting null removes the entry.
 */
public class SharedpreferenceValue {

    private static final String PREFS = "SmartTow";
    private static final String USER_DETAIL = "user_detail";
    private static final String VEHICLE = "vehicle";
    private static final String TOLL_LIST = "toll_list";
    private static final String CANCELLATION_REASONS = "cancellation_reasons";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        if (value == null) {
            // commit writes before returning, unlike apply, so the change is on disk when put
            // returns.
            prefs(context).edit().remove(key).commit();
        } else {
            prefs(context).edit().putString(key, value).commit();
        }
    }

    public static String getUserDetail(Context context) {
        return prefs(context).getString(USER_DETAIL, null);
    }

    public static void putUserDetail(String userDetail, Context context) {
        put(context, USER_DETAIL, userDetail);
    }

    public static Vehicle getVehicle(Context context) {
        // When no vehicle is stored, getString gives null and Gson's fromJson returns null for
        // null input, so callers get a null Vehicle.
        return new Gson().fromJson(prefs(context).getString(VEHICLE, null), Vehicle.class);
    }

    public static void putVehicle(Context context, Vehicle vehicle) {
        put(context, VEHICLE, vehicle == null ? null : new Gson().toJson(vehicle));
    }

    public static ArrayList<TollGates> getTollIdList(Context context) {
        // The TypeToken keeps the element type, so the list holds TollGates objects rather than
        // maps. When nothing is stored, the result is null.
        return new Gson().fromJson(prefs(context).getString(TOLL_LIST, null), new TypeToken<ArrayList<TollGates>>() {}.getType());
    }

    public static void putTollIdList(Context context, ArrayList<TollGates> tollIdList) {
        // Gson writes a null list as the text "null", so the entry is stored rather than removed,
        // and reading it back gives null.
        put(context, TOLL_LIST, new Gson().toJson(tollIdList));
    }

    public static ArrayList<CancelReason> getCancellationReasonList(Context context) {
        ArrayList<CancelReason> reasons = new Gson().fromJson(prefs(context).getString(CANCELLATION_REASONS, null), new TypeToken<ArrayList<CancelReason>>() {}.getType());
        // A missing entry, or one stored as "null", becomes an empty list, so callers can loop
        // over the result without a null check.
        return reasons == null ? new ArrayList<CancelReason>() : reasons;
    }

    public static void putCancellationReasonsList(Context context, ArrayList<CancelReason> reasons) {
        put(context, CANCELLATION_REASONS, new Gson().toJson(reasons));
    }
}
