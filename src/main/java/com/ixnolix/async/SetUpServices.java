/*
 * Calls the service setup endpoint for one driver, with its API key and secret, on a background
 * thread, and passes the parsed response to onPostExecute as it is.
 */
package com.ixnolix.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixnolix.SmartTowApplication;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.utils.Soap;

import java.io.IOException;

import org.json.JSONException;

/**
 * AsyncTask for setting up service
 *
 */
public class SetUpServices extends AsyncTask<Void, String, ParsedResponse> {
    public boolean error;
    private Activity context;
    public String messsage;
    private String api_key, api_secret, id_driver;

    public SetUpServices(Activity context, String api_key, String api_secret, String id_driver) {

        this.context = context;
        this.api_key = api_key;
        this.api_secret = api_secret;
        this.id_driver = id_driver;
    }

    @Override
    protected ParsedResponse doInBackground(Void... params)
    {
        ParsedResponse p = null;
        try {
            p = Soap.setUpService(context, SmartTowApplication.getClient(context), api_key, api_secret, id_driver);
            error = p.error;
        } catch (IOException | JSONException e) {
            error = true;
            messsage = e.getMessage();
        }
        // p is null when the call threw, so the receiver must check for null and then read
        // messsage, which is set only in that case.
        return p;

    }
}
