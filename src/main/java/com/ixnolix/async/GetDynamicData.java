/*
 * Downloads server-side settings for the given app version and writes them into static fields of
 * Config. doInBackground leaves either the response text or an exception message in message.
 * onPostExecute then parses that text on the main thread. A status of "401" only sets
 * isVersionExpired, and any other status applies each known entry of dynamic_variables to Config.
 */
package com.ixnolix.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixnolix.SmartTowApplication;
import com.ixnolix.model.DynamicData;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.utils.Config;
import com.ixnolix.utils.Soap;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask for getting dynamic data
 *
 */
public class GetDynamicData extends AsyncTask<Void, String, String> {
    public boolean error, isVersionExpired = false;
    public String message;
    private Activity activity;
    private String version;
    public DynamicData dynamicData;

    public GetDynamicData(Activity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            // The platform "android" and the app type "partner" are fixed; only the version
            // varies.
            ParsedResponse p = Soap.getDynamicData(activity, SmartTowApplication.getClient(activity), version,"android","partner");
            error = p.error;
            message = (String) p.o;
        } catch (IOException | JSONException e) {
            error = true;
            message = e.getMessage();
        }
        return message;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {

            // When error is set, or the text is empty, nothing is parsed and Config keeps its
            // current values.
            if (!TextUtils.isEmpty(result) && !error) {
                JSONObject objRes = new JSONObject(result);

                // A missing status makes getString throw JSONException, which ends parsing with
                // Config unchanged.
                String status = objRes.getString("status");
                Log.e("status",status);
                if (status.equals("401")) {
                    isVersionExpired = true;
                } else {
                    // A missing or JSON-null dynamic_variables leaves Config as it was.
                    if (objRes.isNull("dynamic_variables"))
                        return;

                    JSONArray jsonArray = objRes.getJSONArray("dynamic_variables");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObjVariables = jsonArray.getJSONObject(i);
                        // Identifiers are matched exactly, including case.
                        switch (jObjVariables.getString("variable_identifier")) {
                            case "heartbeat_time_interval":
                                // Sent in seconds and stored in milliseconds, so "30" becomes
                                // 30000.
                                Config.HEARTBEAT_TIME_INTERVAL = (Integer.parseInt(jObjVariables.getString("value"))) * 1000;
                                break;

                            case "map_refreshment_interval":
                                // Same seconds-to-milliseconds conversion, done in long
                                // arithmetic, so "5" becomes 5000.
                                Config.MAP_REFRESHMENT_INTERVAL = (Long.parseLong(jObjVariables.getString("value"))) * 1000;
                                break;

                            case "active_request_timeout":
                                // Kept as text with no unit conversion, unlike the two intervals
                                // above.
                                Config.ACTIVE_REQUEST_TIMEOUT = jObjVariables.getString("value");
                                break;

                            case "driver_searching_progress_time":
                                Config.DRIVER_SEARCHING_PROGRESS_TIME = "60000";
                                break;

                            case "map_zoom_level":
                                Config.MAP_ZOOM_LEVEL = Integer.parseInt(jObjVariables.getString("value"));
                                break;

                            case "payment_key":
                                Config.PAYMENT_KEY = jObjVariables.getString("value");
                                break;

                            case "intaxi_heartbeat_time_interval":
                                Config.INTAXI_HEARTBEAT_TIME_INTERVAL = jObjVariables.getString("value");
                                break;

                            case "max_diff_pickup_location":
                                // A non-numeric value in any numeric field throws
                                // NumberFormatException, handled below like a JSON error.
                                Config.MAX_DIFF_PICKUP_LOCATION = Float.parseFloat(jObjVariables.getString("value"));
                                break;

                            case "max_offset_location_driver":
                                Config.MAX_OFFSET_DISTANCE_NOT_SEND_LATITUDE_LONG = Integer.parseInt(jObjVariables.getString("value"));
                                break;
                        }
                    }
                    // Reached only after every entry has been parsed, so message then holds the
                    // full response text.
                    message = result;
                }
            }

        } catch (JSONException | NumberFormatException e) {
            // A JSON or number error partway through leaves the variables already applied in place.
            // Unknown identifiers are skipped.
            e.printStackTrace();
        }
    }
}
