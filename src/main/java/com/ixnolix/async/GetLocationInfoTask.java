/*
 * Geocodes a free-text address, passed as the first execute argument, into a Location on a
 * background thread. getLocationInfo does a plain HTTP GET to the Google Maps geocoding API and
 * returns the whole JSON reply, or null on a network or parse failure. doInBackground takes the
 * first result's coordinates and formatted address from that reply. The task yields null whenever
 * no result can be read.
 */
package com.ixnolix.async;

import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationInfoTask extends AsyncTask<String, Location, Location> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Location doInBackground(String... params) {

        Location location = null;

        try {
            // params must hold at least one element; execute() with no arguments throws
            // ArrayIndexOutOfBoundsException here.
            JSONObject objJSON = getLocationInfo(params[0]);
            if (objJSON == null) {
                return null;
            }

            // An empty results array, as for an unknown address, throws JSONException at
            // getJSONObject(0), so the task returns null.
            JSONObject objLocation = objJSON.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");

            // The formatted address is stored as the Location's provider name and is read back
            // through getProvider().
            location = new Location(objJSON.getJSONArray("results").getJSONObject(0).getString("formatted_address"));
            location.setLatitude(objLocation.getDouble("lat"));
            location.setLongitude(objLocation.getDouble("lng"));

        } catch (JSONException e) {
            e.printStackTrace();
            location = null;
        }

        return location;
    }

    public static JSONObject getLocationInfo(String address) {

        HttpGet httpGet;
        HttpResponse response;

        StringBuilder stringBuilder;

        try {

            // Spaces become "+" and other reserved characters are percent-encoded, so "a b"
            // becomes "a+b".
            String encodedLocation = URLEncoder.encode(address, "utf-8");

            httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?sensor=false&address=" + encodedLocation);
            HttpClient client = new DefaultHttpClient();
            stringBuilder = new StringBuilder();

            response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStreamReader stream = new InputStreamReader(entity.getContent(), "UTF-8");
            int b;
            // Read as UTF-8 characters, so characters that take several bytes stay whole.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }

            return new JSONObject(stringBuilder.toString());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
