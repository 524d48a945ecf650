/*
 * Static helpers: a network check, dp-to-pixel conversion, UTF-8 URL encoding, and the distance in
 * metres between two coordinates.
 */
package com.ixnolix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    public static boolean connectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network (null) counts as offline, as does a network that is not yet connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static int dpToPx(Resources resources, int dp) {
        // The result is rounded to the nearest pixel. For example, 8 dp at density 2.0 gives 16
        // px, and 3 dp at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static String encodeURL(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this fallback returns the value
            // unencoded only if that charset were missing.
            return value;
        }
    }

    /**
     * Distance in metres between two points.
     */
    public static float computeDistance(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        // distanceBetween writes the distance to results[0]. A longer array would also receive the
        // bearings.
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
