/*
 * Sends the chosen vehicle's id to the server on behalf of the logged-in driver. The driver's API
 * key, secret and id come from the user JSON saved in shared preferences, decoded with Gson. The
 * response text or the exception message ends up in messsage, and error says which of the two it
 * is.
 */
package com.ixnolix.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixnolix.SmartTowApplication;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.model.User;
import com.ixnolix.model.Vehicle;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;

import java.io.IOException;

import org.json.JSONException;

/**
 * AsyncTask for posting the selected vehicle
 *
 */
public class PostSelectedVehicleTask extends AsyncTask<Void, String, String> {
    private Activity context;
    private Vehicle vehicle;
    public boolean error;
    public String messsage;

    public PostSelectedVehicleTask(Activity context, Vehicle vehicle) {
        this.context = context;
        this.vehicle = vehicle;
    }

    @Override
    protected String doInBackground(Void... params) {

        try {

            Gson gson = new Gson();
            // A saved user must exist: with none stored, Gson gives null here, and the next line
            // throws NullPointerException, which the catch below does not cover.
            User loggedIser = gson.fromJson(SharedpreferenceValue.getUserDetail(context), User.class);
            ParsedResponse p = Soap.postSelectedVehicle(context, SmartTowApplication.getClient(context), loggedIser.api_key,
                    loggedIser.api_secret, loggedIser.id_driver, vehicle.id_vehicle);
            error = p.error;
            messsage = (String) p.o;
        } catch (IOException | JSONException e) {
            error = true;
            messsage = e.getMessage();
        }
        return messsage;
    }


}
