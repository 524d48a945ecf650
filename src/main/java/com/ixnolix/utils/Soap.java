/*
 * Wraps the app's server calls as static methods. Each one checks Utils.connectionAvailable,
 * builds a form-encoded POST (or a GET), runs it synchronously with OkHttp and returns either the
 * raw body text or a ParsedResponse carrying an error flag. Because execute() blocks, the methods
 * that call it must run off the Android main thread. The methods that take a String array read
 * positional params, build their own OkHttpClient with fixed timeouts and turn an IOException into
 * an error result with an empty payload. Most methods that take a client instead go through
 * postSoapResponse, compare the reply's "status" with RESULT_OK and let IOException and
 * JSONException reach their caller. When offline, the ParsedResponse methods return the
 * err_network text, while the raw-string methods return the JSON from getConnectionErrorResponse.
 */
package com.ixnolix.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnolix.R;
import com.ixnolix.model.ParsedResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the only field, RESULT_OK, is read but never reassigned, so calls
 * share no state written at run time and each network method can run on its own background thread.
 */
public class Soap {
    /**
     * Success code compared, as a string, with the "status" value of reply JSON; getDynamicData
     * also accepts "401" beside it.
     */
    private static String RESULT_OK = "200";

    /**
     * Returns JSON text with status "401" and the localized err_network message, so callers of the
     * raw-string methods can parse the offline case with the same code they use for a server
     * reply.
     */
    private static String getConnectionErrorResponse(Context con) throws JSONException {
        JSONObject objRes = new JSONObject();
        objRes.put("status", "401");
        objRes.put("message", con.getString(R.string.err_network));

        return objRes.toString();
    }

    /**
     * Sends a GET to url on the caller's client and returns the whole body as text whatever the
     * HTTP status code, since OkHttp hands back a Response for any status and only throws on
     * transport failure; offline it returns the getConnectionErrorResponse JSON instead.
     */
    public static String getSoapResponse(Context con, OkHttpClient client, String url) throws IOException, JSONException {
        String s = null;
        if (Utils.connectionAvailable(con)) {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = null;
            try {
                response = client.newCall(request).execute();
            } catch (Exception e) {
                // Catching Exception and rethrowing it compiles with only IOException declared
                // because the try block can throw no other checked exception, so Java's precise
                // rethrow narrows the type.
                e.printStackTrace();
                // The failure goes to the caller.
                throw e;
            }
            // string() reads the entire body into memory and closes it, so a very large reply is
            // held whole as one String.
            s = response.body().string();
        } else {
            // Offline the caller gets this JSON rather than an exception, so it must parse the
            // text to tell it apart from a real server reply.
            s = getConnectionErrorResponse(con);
        }
        return s;
    }

    /**
     * Shared POST helper for the client-taking methods below: posts formBody to url and returns
     * the body text regardless of HTTP status. An IOException from execute is not caught here and
     * travels up through postSelectedVehicle, getDynamicData and the others to their callers. It
     * repeats the connectivity check its callers already made, so if the link drops between the
     * two checks it returns the "401" offline JSON rather than throwing.
     */
    private static String postSoapResponse(Context con, OkHttpClient client, String url, RequestBody formBody) throws IOException, JSONException {
        String s = null;
        if (Utils.connectionAvailable(con)) {
            Request request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            Response response = client.newCall(request).execute();
            s = response.body().string();
            Log.e("res", s);
        } else {
            s = getConnectionErrorResponse(con);
        }
        return s;
    }

    /**
     * Posts param[0..3] as username, password, user_type and id_device on the caller's client, so
     * param must hold at least four entries or indexing throws before any request is sent. A
     * completed call, even with a non-2xx HTTP status, sets error false and stores the raw body;
     * an IOException gives error true with an empty string, and offline gives the err_network
     * text.
     */
    public static ParsedResponse login(Context con, OkHttpClient client, String[] param) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                RequestBody formBody = new FormBody.Builder().add("username", param[0]).add("password", param[1]).add("user_type", param[2]).
                        add("id_device", param[3]).build();

                Request request = new Request.Builder()
                        .url(AppConfig.URL_LOGIN)
                        .post(formBody)
                        .build();
                Response response = client.newCall(request).execute();
                // Here error false only means the exchange finished; the body may still hold a
                // server-side error status, which the caller has to parse.
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                // Only IOException is caught; an ArrayIndexOutOfBoundsException from a short param
                // array escapes this method.
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Sends one location report to AppConfig.Driver_Heartbeat. params[0..6] are required, in
     * order: key, secret, driver id, vehicle id, latitude, longitude and GPS strength. An eighth
     * entry, if present, goes out as offline_coordinates. The result is handled as in login.
     */
    public static ParsedResponse updateLocation(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            try {
                // A new client per call has its own connection pool and timeouts (20 s connect and
                // write, 30 s read), independent of any client the caller holds; most array-taking
                // methods below repeat this setup.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("api_key", params[0]);
                formBody.add("api_secret", params[1]);
                formBody.add("id_driver", params[2]);
                formBody.add("id_recovery_vehicle", params[3]);
                formBody.add("current_lat", params[4]);
                formBody.add("current_long", params[5]);
                formBody.add("current_gps_strength", params[6]);
                // An array of seven entries sends no offline_coordinates field at all; with eight
                // or more, params[7] is sent and any further entries are ignored.
                if (params.length >= 8)
                    formBody.add("offline_coordinates", params[7]);

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_Heartbeat)
                        .post(formBody.build())
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                Log.d("heart beat api", "exception===========");
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Same form fields, timeouts and result handling as updateLocation, posted to
     * AppConfig.Driver_Updated_Heartbeat instead.
     */
    public static ParsedResponse updatedHeartBeat(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            try {
                // This log line reads params[4] and params[5] before anything else, so an array
                // shorter than six fails here with an ArrayIndexOutOfBoundsException that the
                // IOException handler does not catch.
                Log.e("Hearbeat", "location sending to server: " + params[4] + " " + params[5]);
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("api_key", params[0]);
                formBody.add("api_secret", params[1]);
                formBody.add("id_driver", params[2]);
                formBody.add("id_recovery_vehicle", params[3]);
                formBody.add("current_lat", params[4]);
                formBody.add("current_long", params[5]);
                formBody.add("current_gps_strength", params[6]);
                if (params.length >= 8)
                    formBody.add("offline_coordinates", params[7]);

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_Updated_Heartbeat)
                        .post(formBody.build())
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                Log.d("heart beat api", "exception===========");
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Posts params[0..4] as key, secret, driver id, recovery vehicle id and request id to
     * Driver_Request_Reject; five entries are required, and the raw reply is returned unparsed.
     */
    public static ParsedResponse rejectRequest(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_recovery_vehicle", params[3]).
                        add("id_request", params[4]).build();
                Request request = new Request.Builder()
                        .url(AppConfig.Driver_Request_Reject)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Builds the same five fields as rejectRequest plus the driver's starting latitude and
     * longitude from params[5] and params[6], so seven entries are required; the form goes to
     * Driver_Request_Accept.
     */
    public static ParsedResponse acceptRequest(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_recovery_vehicle", params[3]).
                        add("id_request", params[4]).add("driver_starting_lat", params[5]).
                        add("driver_starting_long", params[6]).build();

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_Request_Accept)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Posts key, secret, driver id and request id from params[0..3] to AppConfig.cancelRequest;
     * unlike acceptRequest and rejectRequest it sends no recovery vehicle id.
     */
    public static ParsedResponse cancelRequest(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                // Resolves the optional fifth entry: with params of length 4 the reason is "",
                // with params[4] null it is "", otherwise it is params[4], so the
                // cancellation_reason field is always present in the form.
                String reason = params.length <= 4 ? "" : params[4] == null ? "" : params[4];

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).
                        add("id_request", params[3]).
                        add("cancellation_reason", reason).build();

                Request request = new Request.Builder()
                        .url(AppConfig.cancelRequest)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();

            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Posts the request id from params[3] and a caller-chosen status string from params[4] to
     * Driver_Start_Trip; the status value is passed through unchanged, with no check on it here.
     */
    public static ParsedResponse startRequest(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_request", params[3]).
                        add("status", params[4]).build();

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_Start_Trip)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Sends the closing figures for a request to Driver_end_service: distance to customer, towing
     * distance and the consolidated locations summary from params[4..6]. Seven entries are
     * required.
     */
    public static ParsedResponse endService(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                // Connect and write timeouts are 60 s here instead of the usual 20 s, giving the
                // summary upload more time, while the read timeout stays at 30 s.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_request", params[3]).
                        add("distance_to_customer", params[4]).add("towing_distance", params[5]).
                        add("consolidated_locations_summary", params[6]).build();

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_end_service)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Posts the payment_method from params[4] for the request in params[3] to Cash_payment; the
     * value is forwarded as given.
     */
    public static ParsedResponse addPayment(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_request", params[3]).
                        add("payment_method", params[4]).build();

                Request request = new Request.Builder()
                        .url(AppConfig.Cash_payment)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Needs only key, secret and driver id in params[0..2]; the Driver_History reply comes back as
     * raw text for the caller to parse.
     */
    public static ParsedResponse getHistory(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).build();

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_History)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Takes key, secret and driver id from params and adds two fixed fields, driver_status
     * "offline" and logout "1", so callers cannot choose the status sent on logout.
     */
    public static ParsedResponse logout(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).
                        add("driver_status", "offline").
                        add("logout", "1").
                        build();


                Request request = new Request.Builder()
                        .url(AppConfig.Logout)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Unlike logout, sends the caller's params[3] as driver_status and no logout flag, so the same
     * endpoint can receive any status string the caller passes.
     */
    public static ParsedResponse changeRequestStatus(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).
                        add("driver_status", params[3]).
                        build();

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_Status_Change)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Seven entries are required: request id, user id, rating and rating notes follow the usual
     * key, secret and driver id. The rating goes out as the caller's string, with no range check
     * here.
     */
    public static ParsedResponse rateRequest(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_request", params[3]).
                        add("id_user", params[4]).add("rating", params[5]).add("rating_notes", params[6]).build();

                Request request = new Request.Builder()
                        .url(AppConfig.Rating_user)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Posts driver and request ids to Driver_Invoice and writes the raw reply to the log before
     * returning it unparsed.
     */
    public static ParsedResponse getInvoice(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();

        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_request", params[3]).
                        build();

                Request request = new Request.Builder()
                        .url(AppConfig.Driver_Invoice)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
                Log.e("=====getInvoice", (String) p.o);
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Looks up the workshop in params[3] for the driver in params[2] at Work_Shop_Detail; four
     * entries are required.
     */
    public static ParsedResponse WorkShopDetail(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().add("api_key", params[0]).add("api_secret", params[1]).
                        add("id_driver", params[2]).add("id_workshop", params[3]).
                        build();

                Request request = new Request.Builder()
                        .url(AppConfig.Work_Shop_Detail)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Like login, sends no api_key or api_secret: it posts the device's udid, device_type, version
     * and device_model from params[0..3] to REQUEST_INITIAL_PING.
     */
    public static ParsedResponse postPing(Context con, String[] params) {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();

                RequestBody body = new FormBody.Builder().
                        add("udid", params[0]).
                        add("device_type", params[1]).
                        add("version", params[2]).
                        add("device_model", params[3]).
                        build();

                Request request = new Request.Builder()
                        .url(AppConfig.REQUEST_INITIAL_PING)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                p.error = false;
                p.o = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                p.error = true;
                p.o = "";
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * GETs a geocoding URL built by the caller and returns the formatted_address of the first
     * element of its results array. IOException and JSONException are not caught. An empty results
     * array, for example, makes getJSONObject(0) throw JSONException to the caller, and a body
     * that is not JSON fails the same way in the constructor.
     */
    public static ParsedResponse apiGetLatLng(Context con, String google_geocode_url) throws IOException, JSONException {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(google_geocode_url)
                    .build();
            Response response = client.newCall(request).execute();
            String res = response.body().string();
            p.error = false;
            p.o = new JSONObject(res).getJSONArray("results").getJSONObject(0).getString("formatted_address");
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }


    /**
     * Sends the driver's chosen recovery vehicle through the caller's client and postSoapResponse.
     * In both status branches the reply's status_message becomes the payload, and only the error
     * flag differs: false when status equals RESULT_OK. A reply lacking status or status_message
     * throws JSONException.
     */
    public static ParsedResponse postSelectedVehicle(Context con, OkHttpClient client, String apiKey, String apiSecret, String id_driver, String id_vehicle) throws IOException, JSONException {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            RequestBody formBody = new FormBody.Builder()
                    .add("api_key", apiKey)
                    .add("api_secret", apiSecret)
                    .add("id_recovery_vehicle", id_vehicle)
                    .add("id_driver", id_driver)
                    .build();
            String res = postSoapResponse(con, client, AppConfig.Post_Sel_Vehicle, formBody);

            // TextUtils.isEmpty treats both null and "" as empty, so an empty body from the server
            // lands in the prblm_loading_data branch.
            if (!TextUtils.isEmpty(res)) {
                JSONObject objRes = new JSONObject(res);
                // getString coerces a numeric value to text, so a reply of {"status":200} also
                // compares equal to "200".
                String status = objRes.getString("status");
                if (status.equals(RESULT_OK)) {
                    p.error = false;
                    p.o = objRes.getString("status_message");
                } else {
                    p.error = true;
                    p.o = objRes.getString("status_message");
                }
            } else {
                p.error = true;
                p.o = con.getString(R.string.prblm_loading_data);
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Fetches configuration for the given version, platform and user_type, and returns the whole
     * body, not a single field, when status is RESULT_OK or "401". Trace: a reply
     * {"status":"401",...} sets error false with the full JSON text. So does the offline JSON that
     * postSoapResponse builds if connectivity drops after the first check, so the caller must read
     * status itself. Any other status yields prblm_loading_data.
     */
    public static ParsedResponse getDynamicData(Context con, OkHttpClient client, String version, String platform, String user_type) throws IOException, JSONException {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            RequestBody formBody = new FormBody.Builder()
                    .add("version", version)
                    .add("platform", platform)
                    .add("user_type", user_type)
                    .build();
            String res = postSoapResponse(con, client, AppConfig.Get_Dynamic_Data, formBody);


            if (!TextUtils.isEmpty(res)) {
                JSONObject objRes = new JSONObject(res);
                String status = objRes.getString("status");
                if (status.equals(RESULT_OK) || status.equals("401")) {
                    p.error = false;
                    p.o = res;
                } else {
                    p.error = true;
                    p.o = con.getString(R.string.prblm_loading_data);
                }
            } else {
                p.error = true;
                p.o = con.getString(R.string.prblm_loading_data);
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

    /**
     * Loads per-driver service setup. It succeeds only when status is RESULT_OK and the toll_gates
     * array is non-empty, in which case the whole body is returned for the caller to parse;
     * otherwise the server's status_message is the error text.
     */
    public static ParsedResponse setUpService(Context con, OkHttpClient client, String api_key, String api_secret, String id_driver) throws IOException, JSONException {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            RequestBody formBody = new FormBody.Builder()
                    .add("api_key", api_key)
                    .add("api_secret", api_secret)
                    .add("id_driver", id_driver)
                    .build();

            String res = postSoapResponse(con, client, AppConfig.SetUp_Service, formBody);
            if (!TextUtils.isEmpty(res)) {
                JSONObject objRes = new JSONObject(res);
                String status = objRes.getString("status");
                if (status.equals(RESULT_OK)) {
                    // getJSONArray throws JSONException when toll_gates is absent or not an array,
                    // so the null half of the next test never decides the outcome; an empty array
                    // [] falls to the else branch.
                    JSONArray arrData = objRes.getJSONArray("toll_gates");
                    if (arrData != null && arrData.length() > 0) {
                        p.error = false;
                        p.o = res;
                    } else {
                        p.error = true;
                        p.o = objRes.getString("status_message");
                    }
                } else {
                    p.error = true;
                    p.o = objRes.getString("status_message");
                }
            } else {
                p.error = true;
                p.o = con.getString(R.string.prblm_loading_data);
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;

    }

    /**
     * Reports that the driver passed toll id_toll during request id_request at currentDate; the
     * date string is sent exactly as the caller formatted it. The parameter order puts id_request
     * before the credentials, which differs from the form field order, so positional calls need
     * care.
     */
    public static ParsedResponse getTollPassResponse(Context con, OkHttpClient client, String id_request, String api_key, String api_secret, String id_driver, String id_toll, String currentDate) throws IOException, JSONException {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            RequestBody formBody = new FormBody.Builder()
                    .add("api_key", api_key)
                    .add("api_secret", api_secret)
                    .add("id_driver", id_driver)
                    .add("id_request", id_request)
                    .add("id_toll", id_toll)
                    .add("datetime_passed", currentDate)
                    .build();
            String response = postSoapResponse(con, client, AppConfig.tollPassService, formBody);
            Log.d("---estimatedTime", response);
            // The raw reply goes to TowingDriverLog before parsing, so a malformed reply is
            // recorded even when the JSONObject constructor then throws.
            TowingDriverLog.writeToLog("\n toll-gate-passed response: \n" + response);

            if (!TextUtils.isEmpty(response)) {
                JSONObject objRes = new JSONObject(response);
                String status = objRes.getString("status");
                if (status.equals(RESULT_OK)) {
                    p.error = false;
                    p.o = objRes.getString("status_message");
                } else {
                    p.error = true;
                    p.o = objRes.getString("status_message");
                }
            } else {
                p.error = true;
                p.o = con.getString(R.string.prblm_loading_data);
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;

    }


    /**
     * Asks for a price estimate and returns estimate.grand_total as text on RESULT_OK, or the
     * status_message otherwise. distance_to_customer arrives as a float and is sent through
     * String.valueOf, so 2.5f becomes "2.5" and 12f becomes "12.0". towing_distance is already a
     * string and goes out unchanged.
     */
    public static ParsedResponse getEstimatedTime(Context con, OkHttpClient client, String id_driver, String api_key, String api_secret, String request_service,
                                                  String towing_distance, float distance_to_customer, String id_request, String payment_method) throws IOException, JSONException {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            Log.e("estimate", "id_request :" + id_request + " , requested_services : " + request_service + " , towing_distance : " + towing_distance + " , " +
                    "distance_to_customer" + String.valueOf(distance_to_customer));
            RequestBody formBody = new FormBody.Builder()
                    .add("api_key", api_key)
                    .add("api_secret", api_secret)
                    .add("id_driver", id_driver)
                    .add("id_request", id_request)
                    .add("payment_method", payment_method)
                    .add("requested_services", request_service)
                    .add("towing_distance", towing_distance)
                    .add("distance_to_customer", String.valueOf(distance_to_customer))
                    .build();
            String response = postSoapResponse(con, client, AppConfig.getEstimatedTime, formBody);


            if (!TextUtils.isEmpty(response)) {
                JSONObject objRes = new JSONObject(response);
                String status = objRes.getString("status");
                if (status.equals(RESULT_OK)) {
                    p.error = false;
                    // A missing estimate object or grand_total key throws JSONException to the
                    // caller; getString also turns a numeric total into its text form.
                    p.o = new JSONObject(response).getJSONObject("estimate").getString("grand_total");
                } else {
                    p.error = true;
                    p.o = objRes.getString("status_message");
                }
            } else {
                p.error = true;
                p.o = con.getString(R.string.prblm_loading_data);
            }
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;

    }

    /**
     * Sends the device's token with device_type fixed to "android" and returns the reply
     * unchecked. error is false for any body, including an empty one or the offline JSON from
     * postSoapResponse, because no status is parsed. The URL is BASE_URL joined with
     * "/auth/get-token", so a BASE_URL ending in a slash would produce "//auth/get-token".
     */
    public static ParsedResponse postFirebaseToken(Context con, OkHttpClient client, String udid, String token, String device_model, String version) throws IOException, JSONException {
        ParsedResponse p = new ParsedResponse();
        if (Utils.connectionAvailable(con)) {
            RequestBody formBody = new FormBody.Builder()
                    .add("udid", udid)
                    .add("device_type", "android")
                    .add("token", token)
                    .add("device_model", device_model)
                    .add("version", version)

                    .build();
            String res = postSoapResponse(con, client, AppConfig.BASE_URL + "/auth/get-token", formBody);
            p.error = false;
            p.o = res;
        } else {
            p.error = true;
            p.o = con.getString(R.string.err_network);
        }
        return p;
    }

}
