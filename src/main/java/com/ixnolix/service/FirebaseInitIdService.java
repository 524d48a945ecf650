/*
 * Sends the device's Firebase token to the backend each time it is refreshed. The token goes out
 * with the Android ID, device model and OS release through Soap on the thread-pool executor. A
 * "200" status in the reply writes an empty string under "firebase" in the "firebase" preferences.
 */
package com.ixnolix.service;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixnolix.SmartTowApplication;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.utils.Soap;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseInitIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("firebase", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {

        SendTokenToServer task = new SendTokenToServer();
        // The thread-pool executor lets this upload run in parallel with other AsyncTasks instead
        // of waiting in the serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, refreshedToken);
    }

    private class SendTokenToServer extends AsyncTask<String, String, String> {
        boolean error = false;
        String msg = "";

        @Override
        protected String doInBackground(String... params) {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String version = android.os.Build.VERSION.RELEASE;
            try {

                ParsedResponse parsedResponse = Soap.postFirebaseToken(FirebaseInitIdService.this, SmartTowApplication.getClient(FirebaseInitIdService.this), android_id, params[0], Build.MODEL, version);
                // If the call throws, msg stays "", and onPostExecute fails to parse it and only
                // logs.
                msg = (String) parsedResponse.o;
                error = parsedResponse.error;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return msg;
        }


        @Override
        protected void onPostExecute(String s) {
            try {
                JSONObject obj = new JSONObject(s);
                if (obj.has("status")) {
                    // The status is compared as a string, so a numeric 200 in the JSON also
                    // matches through getString.
                    if (obj.getString("status").equals("200")) {
                        SharedPreferences sp = getSharedPreferences("firebase", MODE_PRIVATE);
                        // commit writes the preference change synchronously on the main thread.
                        sp.edit().putString("firebase", "").commit();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
