/*
 * Turns the latitude and longitude given at construction into a readable address string on a
 * background thread. It first asks the web geocoding endpoint through Soap.apiGetLatLng and, when
 * no error is reported, returns that response unchanged. Otherwise it builds a comma-joined
 * address from the device Geocoder's first match. It returns an empty string when both lookups
 * fail.
 */
package com.ixnolix.async;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixnolix.model.ParsedResponse;
import com.ixnolix.utils.Soap;
import com.ixnolix.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * AsyncTask for getting address from lat long
 *
 */
public class GetAddressTask extends AsyncTask<Void, String, String>
{
    private boolean error;
    private Context context;
    private double lat, lng;

    public GetAddressTask(Context context, double lat, double lng)
    {
        this.lat = lat;
        this.lng = lng;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        String s;
        try {
            // The coordinates are joined as text before encoding, so lat 25.2 and lng 55.3 become
            // "25.2,55.3".
            String url = String.format("http://maps.googleapis.com/maps/api/geocode/json?latlng=%s&sensor=true",
                    Utils.encodeURL(lat+","+lng));
            final ParsedResponse p = Soap.apiGetLatLng(context, url);
            error = p.error;
            if (!error) {
                // The String held in p.o is returned unparsed, and the geocoder fallback is
                // skipped.
                s = (String) p.o;
                return s;
            }
        } catch (JSONException | IOException e) {
            // A network or JSON failure is handled like a reported error and falls through to the
            // geocoder.
            error = true;
        }

        // Fall back to the device geocoder when the web lookup fails
        String addresStr="";
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // The fallback geocodes the lat/lng given to this task.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);

            // An empty result list throws here and is caught below, which yields "". The parts are
            // joined with ", ".
            String address = addresses.get(0).getAddressLine(0);

            if(!TextUtils.isEmpty(address))
                addresStr=addresStr+address;

            // Each part is added only when present, with a separator only if something is already
            // there, so a city "X" and a country "Y" with nothing else give "X, Y".
            String city = addresses.get(0).getLocality();
            if(!TextUtils.isEmpty(city))
                addresStr= addresStr + (addresStr.isEmpty() ? "" : ", ") + city;

            String state = addresses.get(0).getAdminArea();

            if(!TextUtils.isEmpty(state))
                addresStr= addresStr + (addresStr.isEmpty() ? "" : ", ") + state;

            String country = addresses.get(0).getCountryName();

            if(!TextUtils.isEmpty(country))
                addresStr= addresStr + (addresStr.isEmpty() ? "" : ", ") + country;

            String postalCode = addresses.get(0).getPostalCode();
            if(!TextUtils.isEmpty(postalCode))
                addresStr= addresStr + (addresStr.isEmpty() ? "" : ", ") + postalCode;

            String knownName = addresses.get(0).getFeatureName();
            if(!TextUtils.isEmpty(knownName))
                addresStr= addresStr + (addresStr.isEmpty() ? "" : ", ") + knownName;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure here, such as an IOException from the geocoder, drops the parts already
            // built, so the result is "" rather than a partial address.
            addresStr="";
        }

        s=addresStr;
        return s;
    }

}
