/*
 * Asks the server for an estimated time for one request. It sends the driver credentials, the
 * service type, both distances, the request id and the payment method. It extends Fabric's
 * AsyncTask class rather than the platform one. It returns the response text, or "" when the call
 * throws.
 */
package com.ixnolix.async;

import android.app.Activity;

import com.ixnolix.SmartTowApplication;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.utils.Soap;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.IOException;

import org.json.JSONException;

/**
 * AsyncTask for getting estimated time
 *
 */
public class GetEstimatedTimeTask extends AsyncTask<Void, String, String> {
    public boolean error;
    private String message;
    private String id_driver, api_key, api_secret, request_service, payment_method;
    private float towing_distance, distance_to_customer;
    private String id_request;
    private Activity context;

    public GetEstimatedTimeTask(Activity context, String id_driver, String api_key, String api_secret, String request_service
            , float towing_distance, float distance_to_customer, String id_request, String payment_method) {
        this.context = context;
        this.request_service = request_service;
        this.api_key = api_key;
        this.api_secret = api_secret;
        this.id_driver = id_driver;
        this.towing_distance = towing_distance;
        this.distance_to_customer = distance_to_customer;
        this.id_request = id_request;
        this.payment_method = payment_method;
    }

    @Override
    protected String doInBackground(Void... params) {

        String estimatedTIme = "";
        try {
            // towing_distance is sent as its String form, so 12.5f becomes "12.5", while
            // distance_to_customer is passed as a float.
            ParsedResponse p = Soap.getEstimatedTime(context, SmartTowApplication.getClient(context), id_driver, api_key,
                    api_secret, request_service, String.valueOf(towing_distance), distance_to_customer, id_request, payment_method);
            error = p.error;
            // p.o is returned even when error is true, so error must be checked before the result
            // is read as an estimate.
            estimatedTIme = (String) p.o;
        } catch (IOException | JSONException e) {
            error = true;
            message = e.getMessage();
        }
        return estimatedTIme;
    }
}
