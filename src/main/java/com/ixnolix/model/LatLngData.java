package com.ixnolix.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Beans for parsing the GSON data for lat lng detail
 */

public class LatLngData {

    /**
     * LatLng from the Maps library is immutable, so moving the point means replacing the whole
     * object.
     */
    public LatLng latLng;
    public int offline_flag;
    public int id;
}
