/*
 * Runs as a foreground location service for a logged-in driver. It holds a wake lock, connects to
 * Play Services and asks for high-accuracy fixes about every 10 seconds. Each fix goes to
 * NavigationActivity, and while a request is accepted it is also stored through DBHelper. A
 * handler loop reads the latest fix and posts a heartbeat through UpdateCurrentLocationTask on the
 * serial AsyncTask executor. That heartbeat can also carry the stored offline points. The response
 * sets isDriverOffline, isRequestAccepted and id_service, marks or deletes the stored points, and
 * schedules the next tick until onDestroy sets destroyed.
 */
package com.ixnolix.service;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixnolix.NavigationActivity;
import com.ixnolix.R;
import com.ixnolix.broadcast.AlarmReceiver;
import com.ixnolix.model.CancelReason;
import com.ixnolix.model.LatLngData;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.model.TollGates;
import com.ixnolix.model.User;
import com.ixnolix.utils.Config;
import com.ixnolix.utils.DBHelper;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;
import com.ixnolix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverLocationServiceBackup extends Service implements LocationListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private static final int MIN_DISTANCE = 100;
    public static final String MY_ACTION = "MY_ACTION";
    private static int TIME_INTERVAL_CALL_API = 2000;

    String TAG = DriverLocationServiceBackup.class.getSimpleName();

    private GoogleApiClient mGoogleApiClient;

    /**
     * Used for both setInterval and setFastestInterval, so fixes arrive at most once every 10000
     * ms.
     */
    long INTERVAL_MILLIS = 10000;
    long FAST_INTERVAL_MILLIS = 10000;

    /**
     * Zero displacement means updates are delivered on the time interval even when the device has
     * not moved.
     */
    float SMALLEST_DISPLACEMENT = 0f;

    // For google play service resolution
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 10000;

    private LocationRequest mLocationRequest;
    /**
     * Written both by onLocationChanged and by each heartbeat tick in displayLocation;
     * SendToServer and onPostExecute read whichever fix was stored last.
     */
    private Location lastKnownLocation;
    /**
     * Set only in onCreate; SendToServer parses the user again into a local of the same name on
     * every tick.
     */
    User loggedIser = null;
    /**
     * Updated from driver_status in each heartbeat response; while true, SendToServer sends blank
     * coordinates.
     */
    boolean isDriverOffline = false;

    private SimpleDateFormat simpleDateFormat;
    private Date date;
    private PowerManager.WakeLock wk;
    /**
     * A list contains coordinates
     */
    private ArrayList<LatLngData> latLngList = new ArrayList<LatLngData>();
    private DBHelper dbHelper;

    /**
     * Filled by setSetupServiceData and cleared of its region flags by resetAllTollsFlags.
     */
    private ArrayList<TollGates> tollGatesArrayList1 = new ArrayList<>();


    /**
     * Created when the service object is built on the main thread, so the heartbeat Runnable and
     * its reposts run on the main thread.
     */
    private Handler customHandler = new Handler();
    // Set in onDestroy, so a heartbeat that returns afterwards schedules no other.
    private boolean destroyed;

    private boolean isSendCoordinates;

    private String strDate;

    private AlertDialog alertDialog;

    /**
     * True while the last heartbeat response held an accepted_request that was not completed; it
     * gates storing fixes in onLocationChanged.
     */
    private boolean isRequestAccepted;

    /**
     * Builds a cancelable dialog whose Ok button has no listener, so pressing it only dismisses
     * the dialog.
     */
    public static void showOkDialogWithText(Context activity, String pMessage) {
        //Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(pMessage);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", null);


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returning null means clients cannot bind; the service is used only as a started service.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Returning true asks the system to call onRebind on later binds instead of onBind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The full wake lock taken here is held for the whole life of the service and released in
        // onDestroy.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wk = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyWakeLock");
        wk.acquire();

        // The stored user JSON is read once here; if there is none, loggedIser stays null.
        if (SharedpreferenceValue.getUserDetail(getApplicationContext()) != null) {
            Gson gson = new Gson();
            loggedIser = gson.fromJson(SharedpreferenceValue.getUserDetail(getApplicationContext()), User.class);
        }
        dbHelper = new DBHelper(getApplicationContext());
        latLngList = new ArrayList<LatLngData>();
        // Location setup happens only when Play Services is available; otherwise no client is
        // built and the heartbeat loop never starts.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calls startForeground on every start command; the notification reuses id 25, so it is
        // replaced rather than added.
        showNotification();
        Log.e(TAG, "onStartCommand");
        // With START_STICKY the system may restart the service with a null intent, so the wakeful
        // completion is skipped then; otherwise it releases the wake lock the receiver took for
        // this intent.
        if (intent != null)
            AlarmReceiver.completeWakefulIntent(intent);
        return START_STICKY;
    }

    /**
     * Builds the client with this service as both the connection and failure listener, and
     * prepares the request used in onConnected.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setSmallestDisplacement(SMALLEST_DISPLACEMENT);
        mLocationRequest.setInterval(INTERVAL_MILLIS);
        mLocationRequest.setFastestInterval(FAST_INTERVAL_MILLIS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates can only be removed while connected, so removal comes before disconnect.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        // Removing the pending tick and setting destroyed together stops the loop: a heartbeat
        // still running will see the flag and not repost.
        customHandler.removeCallbacks(updateTimerThread);
        destroyed = true;
        wk.release();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Either fine or coarse permission is enough; without both, no updates are requested
            // and no heartbeat loop starts.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                // A reconnect calls onConnected again, so any pending tick is removed first to
                // keep a single loop.
                customHandler.removeCallbacks(updateTimerThread);
                customHandler.post(updateTimerThread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Retries the connection right away; onConnected then restarts updates and the heartbeat.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is stored, even when no request is accepted, so the next heartbeat can use it.
        lastKnownLocation = location;

        if (isRequestAccepted) {

            LatLngData latLngData = new LatLngData();

            latLngData.latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());

            // The connectivity state at the time of the fix decides the flag: offline fixes get
            // offline_flag 1 and are saved with true, which is the set SendToServer later reads
            // with getLatLng(true).
            if (Utils.connectionAvailable(getApplicationContext())) {
                latLngData.offline_flag = 0;
                dbHelper.saveLatLng(latLngData,false);
            }
            else{
                latLngData.offline_flag = 1;
                dbHelper.saveLatLng(latLngData,true);
            }

        }

        // The activity gets every fix, whatever the request state.
        NavigationActivity.updateCurrentLocationActivity(getApplicationContext(), location);


        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH);
        date = Calendar.getInstance().getTime();
        strDate = simpleDateFormat.format(date);

        if (Utils.connectionAvailable(getApplicationContext())) {
            if (SharedpreferenceValue.getTollIdList(getApplicationContext()) != null && SharedpreferenceValue.getTollIdList(getApplicationContext()).size() > 0) {
               ArrayList<TollGates> tolllist = new ArrayList<>();
                tolllist.addAll(SharedpreferenceValue.getTollIdList(getApplicationContext()));
            }
        }
    }



    /**
     * Resets the toll list first, so if toll_gates is missing or malformed the list stays empty
     * and the cancellation reasons are not stored.
     */
    private void setSetupServiceData(String res) {


        tollGatesArrayList1 = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONObject objRes = new JSONObject(res);


            JSONArray arrData = objRes.getJSONArray("toll_gates");
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject c = arrData.getJSONObject(i);
                TollGates model = gson.fromJson(c.toString(), TollGates.class);
                tollGatesArrayList1.add(model);
            }


            JSONArray jsonArray = objRes.getJSONArray("cancellation_reasons");
            ArrayList<CancelReason> cancelReasons = new ArrayList<CancelReason>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                CancelReason cancelReason = gson.fromJson(c.toString(), CancelReason.class);
                cancelReasons.add(cancelReason);
            }
            SharedpreferenceValue.putCancellationReasonsList(getApplicationContext(), cancelReasons);
            Log.d("---size", "" + SharedpreferenceValue.getCancellationReasonList(getApplicationContext()).size() + "======================");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // Returns false only when Play Services reports a non-success code; any exception while
        // checking falls through to true.
        try {


            final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            final int result = googleAPI.isGooglePlayServicesAvailable(this);
            if (result != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                    final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result,
                            (Activity) getApplicationContext(), PLAY_SERVICES_RESOLUTION_REQUEST);
                    if (errorDialog != null) {
                        errorDialog.show();
                    } else {
                        showOkDialogWithText(this,
                                "Something went wrong. "
                                        + "Please make sure that you have the Play Store installed and that you are connected to the internet. "
                                        + "Contact developer with details if this persists.");
                    }
                }
                // A non-recoverable error shows nothing but still returns false.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * request_code serves as both the PendingIntent code and the notification id, so a repeat call
     * with the same code replaces the earlier notification and updates its intent.
     */
    private void sendNotification(int request_code, String title, String msg) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                getApplicationContext())
                .setSmallIcon(R.mipmap.noti_ic)
                .setContentTitle(title)
                .setContentText(msg);

        Intent notificationIntent = new Intent(getApplicationContext(),
                NavigationActivity.class);
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, request_code,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(request_code, builder.build());
    }

    /**
     * True only if a running process with this package's name has foreground importance; a null
     * process list counts as not foreground.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {

            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    // Timer Thread
    private Runnable updateTimerThread = new Runnable() {

        // Each tick does one location read; the next tick is scheduled either by displayLocation
        // or by the heartbeat's onPostExecute.
        @Override
        public void run() {
            Log.v("DriverLocationService", "update location1");
            displayLocation();
        }
    };

    /**
     * Without a location permission this returns without scheduling anything, so the loop ends
     * there.
     */
    private void displayLocation() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Reads the fused provider's last fix only while connected; a disconnected client
            // yields null.
            lastKnownLocation = mGoogleApiClient.isConnected() ? LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient) : null;
            if (lastKnownLocation != null) {
                SendToServer();
            } else {
                // With no fix yet, it retries after the heartbeat interval instead of sending.
                customHandler.postDelayed(updateTimerThread, Config.HEARTBEAT_TIME_INTERVAL);
            }
        }
    }

    // last coordinates sent to the server
    double lastSendLatittude = 0;
    /**
     * Both start at 0 and hold the last coordinates actually sent, so the first fix is measured
     * against 0,0.
     */
    double lastSendLongtitude = 0;

    /**
     * Sends a heartbeat only when a user and a vehicle are stored; otherwise nothing is sent and,
     * because the retry is scheduled in onPostExecute, the loop does not continue.
     */
    private void SendToServer() {
        if (lastKnownLocation != null) {
            double currentLatitude = lastKnownLocation.getLatitude();
            double currentLongitude = lastKnownLocation.getLongitude();
            String sendingLatidue = "" + lastKnownLocation.getLatitude();
            String sendingLongitude = "" + lastKnownLocation.getLongitude();

            // Distance between the current fix and the last coordinates actually sent, used to
            // skip sending small moves.
            double offSetDistance = Utils.computeDistance(currentLatitude, currentLongitude, lastSendLatittude, lastSendLongtitude);

            // In any of these three cases the heartbeat still goes out, but with empty latitude
            // and longitude strings.
            if (offSetDistance < Config.MAX_OFFSET_DISTANCE_NOT_SEND_LATITUDE_LONG) {
                sendingLatidue = "";
                sendingLongitude = "";
            } else if (isDriverOffline) {
                sendingLatidue = "";
                sendingLongitude = "";
            } else if (currentLatitude == lastSendLatittude && currentLongitude == lastSendLongtitude) {
                sendingLatidue = "";
                sendingLongitude = "";
            }

            if (SharedpreferenceValue.getUserDetail(getApplicationContext()) != null) {
                Gson gson = new Gson();
                User loggedIser = gson.fromJson(SharedpreferenceValue.getUserDetail(getApplicationContext()), User.class);
                if (loggedIser != null) {
                    if (SharedpreferenceValue.getVehicle(this) != null) {

                        // Replaces the field with the stored offline points; the task built below
                        // captures this list as the batch it will mark once the server replies.
                        latLngList = dbHelper.getLatLng(true);

                        // Stored points are attached only while online; the array holds one
                        // "lat,lng" string per point.
                        if (latLngList.size() > 0 && Utils.connectionAvailable(getApplicationContext())) {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < latLngList.size(); i++) {
                                jsonArray.put(latLngList.get(i).latLng.latitude + "," + latLngList.get(i).latLng.longitude);
                            }
                            // Eight parameters: the eighth is the JSON array of offline points,
                            // which onPostExecute checks by the parameter count.
                            new UpdateCurrentLocationTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, loggedIser.api_key,
                                    loggedIser.api_secret, loggedIser.id_driver, SharedpreferenceValue.getVehicle(this).id_vehicle, sendingLatidue,
                                    sendingLongitude, "" + lastKnownLocation.getAccuracy(), jsonArray.toString());
                        } else {
                            // Seven parameters, with no offline batch, so onPostExecute will not
                            // mark any stored points.
                            new UpdateCurrentLocationTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, loggedIser.api_key,
                                    loggedIser.api_secret, loggedIser.id_driver, SharedpreferenceValue.getVehicle(this).id_vehicle,
                                    sendingLatidue, sendingLongitude, "" + lastKnownLocation.getAccuracy());
                        }
                        // The last-sent position moves only when coordinates were really sent;
                        // blanked heartbeats leave it unchanged, so small moves add up until they
                        // pass the threshold.
                        if (!sendingLongitude.equals("")) {
                            lastSendLatittude = currentLatitude;
                            lastSendLongtitude = currentLongitude;
                        }
                    }
                }
            }
        }

    }

    /**
     * One heartbeat round trip: the network call runs in the background and the response handling
     * and rescheduling run on the main thread.
     */
    class UpdateCurrentLocationTask extends AsyncTask<String, String, String> {
        String[] param;
        // The stored offline points as they stood when this heartbeat was built, i.e. its batch.
        final ArrayList<LatLngData> sentLatLngs = latLngList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Keeps the parameters so onPostExecute can tell from their count whether offline
            // points were sent.
            param = params;
            String res = "";
            // When offline, no call is made and the empty result skips all parsing in
            // onPostExecute.
            if (Utils.connectionAvailable(getApplicationContext())) {

                ParsedResponse p = Soap.updatedHeartBeat(getApplicationContext(), params);
                res = (String) p.o;
                Log.e("heart beat response", res);
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("DriverLocationService", "onPostExecution");
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("driver_details")) {
                        if (jsonObject.getJSONObject("driver_details").has("driver_status")) {
                            // Any status other than "offline" counts as online.
                            if (jsonObject.getJSONObject("driver_details").getString("driver_status").equals("offline"))
                                isDriverOffline = true;
                            else
                                isDriverOffline = false;
                        }
                    }
                    // An accepted_request that is present and not null sets the request state; if
                    // is_service_completed is "1", the request is no longer treated as active.
                    if (!jsonObject.isNull("accepted_request")) {
                        if (jsonObject.getJSONObject("accepted_request").getString("is_service_completed").equals("1")) {
                            isRequestAccepted = false;
                        } else
                            isRequestAccepted = true;
                        id_service = jsonObject.getJSONObject("accepted_request").getString("id_request");
                        // offline coordinates were sent with this request
                        if (param.length == 8) {
                            // Marks each point of this heartbeat's batch by id; points stored
                            // after the batch was built are not in sentLatLngs and stay unmarked.
                            ArrayList<LatLngData> offline_latLngList = sentLatLngs;
                            if(offline_latLngList.size()>0){
                                Log.e("DriverLocationService","offline coordinates onPostExecute in if========"+offline_latLngList.size());
                                for(int i = 0 ; i < offline_latLngList.size();i++) {
                                    dbHelper.updateLatLng(offline_latLngList.get(i).id);
                                }
                            }

                        }

                    } else {
                        // With no accepted request, state is reset and stored points are cleared;
                        // deleteLatLng is called once for each of the two queries that returns
                        // rows.
                        isRequestAccepted = false;
                        id_service = "";
                        resetAllTollsFlags();
                        if(dbHelper.getLatLng(false).size()>0){
                            dbHelper.deleteLatLng();
                        }
                        if (dbHelper.getLatLng(true).size() > 0)
                               dbHelper.deleteLatLng();

                    }
                    // The activity receives the raw response along with the latest fix.
                    NavigationActivity.updateMyActivity(getApplicationContext(), result, "" + lastKnownLocation.getLatitude(), "" + lastKnownLocation.getLongitude());
                    // The user is alerted through a notification only when the app is not in the
                    // foreground.
                    if (!jsonObject.isNull("prescheduled_requests")) {
                        if (!isAppOnForeground(getApplicationContext())) {
                            sendNotification(1, "Request", "User Request !");
                        }
                    }


                }
            } catch (Exception e) {
                // Any parse failure or missing field clears the service id; the reschedule below
                // still runs.
                id_service = "";
                e.printStackTrace();
            }


            // Runs on every path, including empty or unparsable results, so the loop continues
            // until the service is destroyed. Removing first keeps one pending tick.
            customHandler.removeCallbacks(updateTimerThread);
            if (!destroyed)
                customHandler.postDelayed(updateTimerThread, Config.HEARTBEAT_TIME_INTERVAL);

        }
    }

    /**
     * Request id from the last heartbeat's accepted_request; it is empty when there is none or
     * when parsing fails.
     */
    private String id_service = "";

    /**
     * The notification opens NavigationActivity in a new, cleared task; startForeground keeps the
     * service in the foreground while it runs.
     */
    private void showNotification() {

        Intent notificationIntent = new Intent(getApplicationContext(), NavigationActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Running...").setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.mipmap.noti_ic).setAutoCancel(true)
                .setContentIntent(intent).setOngoing(true).build();

        startForeground(25, notification);

    }



    /**
     * Clears the in-region flag on every loaded toll gate; if setSetupServiceData has not filled
     * the list, nothing happens.
     */
    private void resetAllTollsFlags() {
        for (int i = 0; i < tollGatesArrayList1.size(); i++) {
            tollGatesArrayList1.get(i).isInTollGateRegion = false;
        }
    }

}
