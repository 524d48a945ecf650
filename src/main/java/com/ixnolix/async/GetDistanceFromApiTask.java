/*
 * Fetches the response for one distance URL on a background thread through Soap.getSoapResponse
 * and returns it as a string. On failure it returns "" and sets the public error flag. getUrl
 * returns the URL the task was built with.
 */
package com.ixnolix.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.ixnolix.SmartTowApplication;
import com.ixnolix.utils.Soap;

import java.io.IOException;

import org.json.JSONException;

/**
 * AsyncTask for getting distance from the API
 *
 */
public class GetDistanceFromApiTask extends AsyncTask<String, String, String> {

    public boolean error;
    private String message, url;
    private Activity activity;

    public GetDistanceFromApiTask(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }


    @Override
    protected String doInBackground(String... params) {

        String res = "";
        try {

            // Arguments passed to execute are ignored; the URL always comes from the constructor.
            res = Soap.getSoapResponse(activity, SmartTowApplication.getClient(activity),url);
        } catch (IOException | JSONException e) {
            this.error = true;
            message = e.getMessage();
        }

        return res;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    public String getUrl() {
        return url;
    }
}
