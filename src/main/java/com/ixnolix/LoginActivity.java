/*
 * Login screen that first makes sure the device is registered, then signs the user in. On the
 * first launch a background ping posts the device id, platform name, OS version and model. A 200
 * reply gives a device id, API key and secret, which are stored in the "Ping" preferences and read
 * back on later launches. The login button sends the username, password, the fixed type "partner"
 * and the device id on a LoginTask. A 200 reply with a user object saves that user and opens
 * SelectVehicleActivity with its parsed vehicle list. Empty or malformed replies open retry
 * dialogs, and both tasks share the loadDialog overlay.
 */
package com.ixnolix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.model.Vehicle;
import com.ixnolix.utils.AppConfig;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
    EditText et_user,et_pass;
    String str_user,str_pass,str_type;
    Button btn_login;
    /**
     * Filled once in onCreate and reused by every ping, including the retries started from recall.
     */
    String android_id,device_model,version,current_lat,current_long;
    private SharedPreferences sp, sp_intialPing;
    public static final String mypreference = "mypref";
    public static final String user = "username";
    public static final String pass = "password";
    String user_share,pass_share;

    private ProgressDialog pDialog;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    /**
     * Rebuilt by showDialogimage before each showDialog; showDialog and hideDialog do nothing
     * while it is still null.
     */
    Dialog loadDialog;

    /**
     * Filled from the stored preferences or from a 200 ping reply; id_device is the fourth login
     * argument.
     */
    String id_device = "", api_key = "", api_secret = "";
    private String request_generate = "Android";
    private Typeface typeface,typefaceBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);
        typefaceBold = Typeface.createFromAsset(getAssets(), AppConfig.fontFamilyBold);

        Fabric.with(this,new Crashlytics());
        setContentView(R.layout.activity_main);

        sp = getSharedPreferences("Login", MODE_PRIVATE);
        sp_intialPing = getSharedPreferences("Ping", MODE_PRIVATE);



        if (TextUtils.isEmpty(SharedpreferenceValue.getUserDetail(getApplicationContext()))) {
            System.out.println("Not save");
        }

        // On API 23 and above this may open a dialog or a permission request; neither blocks the
        // rest of onCreate.
        openmap();

        et_user=(EditText)findViewById(R.id.et_username);
        et_pass=(EditText)findViewById(R.id.et_password);
        btn_login=(Button)findViewById(R.id.btn_login);
        // Must follow the findViewById calls, because it sets the font on those three views.
        settingFont(typeface);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        android_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        version = Build.VERSION.RELEASE;
        device_model = Build.MODEL;

        // Register the device once; afterwards reuse the stored credentials
        if (!sp_intialPing.contains("id_device")) {
            // Only runs when no id_device has been stored; a ping that fails or returns a non-200
            // status stores nothing, so the next launch pings again.
            new RequestPing().execute(android_id,request_generate,version,device_model);
        }else {
            id_device = sp_intialPing.getString("id_device", "");
            api_key = sp_intialPing.getString("api_key", "");
            api_secret = sp_intialPing.getString("api_secret", "");
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                str_user=et_user.getText().toString().trim();

                str_pass=et_pass.getText().toString().trim();
                // The type is fixed, so only the username and password can fail the empty check;
                // because both are trimmed, input of only spaces counts as empty.
                str_type="partner";
                if(str_user.equals("") || str_pass.equals("") || str_type.equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Please check your username and password", Toast.LENGTH_LONG).show();
                }else{
                // A fresh overlay is built and shown before the task starts, and
                // LoginTask.onPostExecute hides it.
                showDialogimage(LoginActivity.this);
                showDialog();
                    // The thread pool executor keeps the login from queuing behind tasks started
                    // with execute(), such as the ping; if the ping has not returned yet,
                    // id_device still holds its initial value.
                    new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,str_user, str_pass, str_type, id_device);
                }
            }
        });


    }

    /**
     * Runtime permission requests exist only from API 23, so older devices skip them entirely.
     */
    private void openmap() {
        if (Build.VERSION.SDK_INT >= 23) {
            insertDummyContactWrapper();

        }
    }

    private void insertDummyContactWrapper() {

        // permissionsList gets every ungranted permission; permissionsNeeded gets a display name
        // only where addPermission returned false.
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, "android.permission.ACCESS_FINE_LOCATION"))
            permissionsNeeded.add("GPS");
        if (!addPermission(permissionsList, "android.permission.ACCESS_COARSE_LOCATION"))
            permissionsNeeded.add("Location");
        if (permissionsList.size() > 0) {
            // Example: on a first request both checks return false, so the message reads "You need
            // to grant access to GPS, Location" and the request waits for OK; Cancel requests
            // nothing.
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= 23) {

                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            }
                        });
                return;
            }

            // Reached when every ungranted permission expects a rationale, so the request is made
            // without the message dialog.
            if (Build.VERSION.SDK_INT >= 23) {

                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }
    }

    /**
     * Returns false only on API 23 and above, when the permission is not granted and
     * shouldShowRequestPermissionRationale is false; an ungranted permission is added to the list
     * either way.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Both entries start as granted, so a permission left out of the request because
                // it was already granted still counts as granted; the loop overwrites them with
                // the real results.
                Map<String, Integer> perms = new HashMap<String, Integer>();

                perms.put("android.permission.ACCESS_FINE_LOCATION", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.ACCESS_COARSE_LOCATION", PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check both location permissions
                if (perms.get("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                        && perms.get("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {

                    // All Permissions Granted

                } else {

                    // A denial only shows a toast; nothing on this screen is blocked.
                    Toast.makeText(this,"Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(LoginActivity.this)

                .setMessage(message)

                .setPositiveButton("OK", okListener)

                .setNegativeButton("Cancel", null)

                .create()

                .show();
    }

    /**
     * Arguments in order: the device id, the platform name, the OS version and the model.
     */
    private class RequestPing extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogimage(LoginActivity.this);
            showDialog();
            Log.e("initialPing", "calling initial ping.");
        }

        @Override
        protected String doInBackground(String... strings) {
            ParsedResponse p = Soap.postPing(getApplicationContext(), strings);
            // The reply body comes back as the response object's o field.
            return (String)p.o;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.v("resping", s);
            // The overlay is hidden before parsing, so it is already gone when any toast or retry
            // dialog appears.
            hideDialog();
            try {
                userping(s);
            } catch (JSONException e) {
                e.printStackTrace();
                // Any JSONException, including the one userping throws for an empty reply, leads
                // to the retry dialog.
                recall();
            }
        }
    }


    /**
     * Arguments in order: username, password, type and device id, passed unchanged to Soap.login.
     */
    class LoginTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... param) {
            ParsedResponse p = Soap.login(LoginActivity.this,
                    SmartTowApplication.getClient(LoginActivity.this), param);
            Log.d("login response", (String)p.o);
            return (String)p.o;
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                usermessage(s);
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed reply offers a retry with a new task, because an AsyncTask instance
                // can only be executed once.
                retryTillSuccess(new LoginTask());
            }
            // Runs after any retry dialog is shown, so the overlay is removed while that dialog
            // waits; the password box is cleared on every outcome, but str_pass keeps the value
            // for retries.
            hideDialog();
            et_pass.setText("");
        }
    }

    /**
     * The task passed in must not have been executed yet; it runs only if Retry is tapped.
     */
    private void retryTillSuccess(final LoginTask loginTask) {

        try {
            ConfirmationDialog cd = new ConfirmationDialog(LoginActivity.this, "Retry", "Please try again", "Retry", "Cancel") {

                @Override
                public void onPositiveClick() {

                    // Resends the current field values and device id; this attempt shows no
                    // loading overlay.
                    loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,str_user, str_pass, str_type, id_device);
                  dismiss();
                }

                @Override
                public void onNegativeClick() {
                    dismiss();
                }
            };
            cd.show();
        } catch (Exception e1) {

            // If building or showing the dialog throws, the retry is dropped; the user can log in
            // again.
            e1.printStackTrace();
        }
    }

    /**
     * Both helpers check isShowing, so calling either one twice in a row has no extra effect.
     */
    private void showDialog() {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    private void hideDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Parses the login reply. getString throws if status, status_text or status_message is
     * missing, and the caller then offers a retry.
     */
    private void usermessage(String return_text) throws JSONException {
        if(!TextUtils.isEmpty(return_text)) {
            JSONObject jsobject = new JSONObject(return_text);
            String status = jsobject.getString("status");
            System.out.println("Status " + status);

            String status_text = jsobject.getString("status_text");
            System.out.println("status_text " + status_text);

            String status_message = jsobject.getString("status_message");
            System.out.println("status_message " + status_message);

            // The status is compared as a string, so the reply's status must equal "200" exactly.
            if (status.equals("200")){
                // This lookup sits outside the inner try, so a 200 reply without a user key also
                // throws to the caller's retry.
                String user = jsobject.getString("user");

                if(!TextUtils.isEmpty(user)) {

                    try {
                        Gson gson = new Gson();

                        JSONObject c = new JSONObject(user);

                        JSONArray jsonArrVehicles = c.getJSONArray("vehicle_list");

                        Log.d("jsonArrVehicles", String.valueOf(jsonArrVehicles));

                        // The TypeToken keeps the generic element type, so Gson builds Vehicle
                        // objects instead of plain maps.
                        ArrayList<Vehicle> arrVehicles = gson.fromJson(String.valueOf(jsonArrVehicles), new TypeToken<ArrayList<Vehicle>>() {}.getType());

                        SharedpreferenceValue.putUserDetail(user, getApplicationContext());

                        Intent i = new Intent(this, SelectVehicleActivity.class);
                        i.putExtra("user_details", user);
                        i.putExtra("vehicle_list", arrVehicles);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                        // vehicle screen does not return here; overridePendingTransition(0, 0)
                        // suppresses the switch animation.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                        overridePendingTransition(0, 0);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            } else{
                // A non-200 status shows the server's message with a single OK button.
                new ConfirmationDialog(LoginActivity.this, "", status_message, getString(R.string.ok), null) {

                    @Override
                    public void onPositiveClick() {
                        dismiss();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                }.show();
            }
        }else{
            // Retry resends the last login, as retryTillSuccess does.
            new ConfirmationDialog(LoginActivity.this, "", getString(R.string.no_internet), getString(R.string.retry), null) {

                @Override
                public void onPositiveClick() {
                    // Uses a new task because the earlier instance has already run.
                    new LoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, str_user, str_pass, str_type, id_device);
                    dismiss();
                }

                @Override
                public void onNegativeClick() {

                }
            }.show();
        }
    }

    public void showDialogimage(LoginActivity loadingActivity) {
        loadDialog = new Dialog(this);
        loadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, which is why the layout is set
        // last.
        loadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadDialog.setCancelable(false);
        loadDialog.setContentView(R.layout.dialog_load);
    }

    /**
     * Maps known server status codes to log lines; any other code logs nothing.
     */
    private void printServerLog(String status) {

        switch (status) {

            case "504":
                Log.e("LogingActivity", "One or more inputs to the service has some error.");
                break;
            case "505":
                Log.e("LogingActivity", "Unknown Error");
                break;
            case "506":
                Log.e("LogingActivity", "Empty List ");
                break;
            case "501":
                Log.e("LogingActivity", "Failed to authenticate request");
                break;
            case "502":
                Log.e("LogingActivity", "Failed to login");
                break;
            case "500":
                Log.e("LogingActivity", "Internal Server Error");
                break;
            case "404":
                Log.e("LogingActivity", "Requested service not found or invalid service request");
                break;
        }
    }
    private void userping(String return_text) throws JSONException {

        // An empty reply is turned into a JSONException so RequestPing handles it the same way as
        // malformed JSON.
        if(return_text.equals(""))
            throw new JSONException("manual throw for retry");

        JSONObject jsobject = new JSONObject(return_text);
        String status = jsobject.getString("status");
        // The value is discarded, but getString still requires the key to be present.
        jsobject.getString("status_text");
        String status_message = jsobject.getString("status_message");
        if(status.equals("200")){
             id_device = jsobject.getString("id_device");
             api_key = jsobject.getString("device_api_key");
             api_secret = jsobject.getString("device_api_secret");

            SharedPreferences.Editor Ed = sp_intialPing.edit();
            Ed.putString("api_key", api_key);
            Ed.putString("api_secret", api_secret);
            Ed.putString("id_device", id_device);
            // commit writes synchronously; after this, contains("id_device") is true and later
            // launches skip the ping.
            Ed.commit();
        }else{
            // Any non-200 status only shows the message, and the device stays unregistered.
            Toast.makeText(getApplicationContext(),status_message, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Offers a retry of the ping with the same device fields, using a new RequestPing; the
     * negative action does nothing.
     */
    private void recall() {

        new ConfirmationDialog(this, "", getResources().getString(R.string.text_no_internet), "Retry", null) {

            @Override
            public void onPositiveClick() {
                dismiss();
                new RequestPing().execute(android_id,request_generate,version,device_model);
            }

            @Override
            public void onNegativeClick() {

            }
        }.show();
    }

    private void settingFont(Typeface typeface) {
        et_user.setTypeface(typeface);
        et_pass.setTypeface(typeface);
        btn_login.setTypeface(typeface);
    }
}
