// Stand-in for Google Play services' fused provider: hands on to Android's LocationManager
// (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Location comes only from Android's GPS provider through LocationManager, on the main looper,
 * using only the request's interval and smallest displacement, whereas the fused provider blends
 * sources and honours priority.
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener androidListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, androidListener);
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                request.smallestDisplacement, androidListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            locationManager(client).removeUpdates(androidListener);
        }
    }
}
