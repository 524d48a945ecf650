/*
 * Sends a GET to the fixed notification-read URL in AppConfig through Soap.apiGetLatLng on a
 * background thread. It returns the response string when no error is reported. It returns "" on a
 * reported error or on a thrown network or JSON exception.
 */
package com.ixnolix.async;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnolix.model.ParsedResponse;
import com.ixnolix.utils.AppConfig;
import com.ixnolix.utils.Soap;

import java.io.IOException;

import org.json.JSONException;

public class NotificationRead extends AsyncTask<Void, String, String>
{
    private boolean error;
    private Context context;

    public NotificationRead(Context context)
    {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        try {
            String url = AppConfig.NOTIFICAION_READ;
            ParsedResponse p = Soap.apiGetLatLng(context, url);
            error = p.error;
            if (!error)
            {
                return  (String) p.o;
            }
        } catch (JSONException | IOException e) {
            error = true;
        }
        return "";
    }

}
