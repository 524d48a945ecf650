/*
 * Reports to the server, from a running Service, that the driver passed a toll gate for one
 * service. When the report fails or throws, the toll and service ids are appended to a list kept
 * in shared preferences, so the pass stays recorded on the device. The task always returns null,
 * and the outcome is carried in error and messsage.
 */
package com.ixnolix.async;

import android.app.Service;
import android.os.AsyncTask;

import com.ixnolix.SmartTowApplication;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.model.TollGates;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * AsyncTask for passing tollgate
 *
 */
public class TollGatePassTask extends AsyncTask<Void, String, String> {
    public boolean error;
    private Service context;
    public String messsage;
    private String id_toll, id_service, api_secret, api_key, id_driver, currentDate;

    public TollGatePassTask(Service context
            , String serviceId, String api_key, String api_secret, String id_driver, String id_toll, String currentDate) {
        this.context = context;
        this.id_service = serviceId;
        this.api_key = api_key;
        this.api_secret = api_secret;
        this.id_driver = id_driver;
        this.id_toll = id_toll;
        this.currentDate = currentDate;
    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            ParsedResponse p = Soap.getTollPassResponse(context, SmartTowApplication.getClient(context), id_service, api_key, api_secret, id_driver, id_toll, currentDate);
            error = p.error;

        } catch (IOException | JSONException e) {
            error = true;
            messsage = e.getMessage();
        }

        // Store the failed toll pass locally
        if (error) {
            TollGates tollGates = new TollGates();
            // Only the toll and service ids are kept; the date and the credentials are not stored.
            tollGates.id_toll = id_toll;
            tollGates.serviceid = id_service;
            ArrayList<TollGates> tollIdList = new ArrayList<>();

            // Saved entries are copied first, the new one is appended, and the whole list is
            // written back, so the same toll failing twice is stored twice.
            if (SharedpreferenceValue.getTollIdList(context) != null && SharedpreferenceValue.getTollIdList(context).size() > 0) {
                tollIdList.addAll(SharedpreferenceValue.getTollIdList(context));
            }

            tollIdList.add(tollGates);
            SharedpreferenceValue.putTollIdList(context, tollIdList);
        }


        return null;
    }


}
