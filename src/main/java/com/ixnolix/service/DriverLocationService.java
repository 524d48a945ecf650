/*
 * Runs a foreground, wake-locked service that reports the driver's position to a server as a
 * periodic heartbeat, records a track while a request is accepted, and reports toll-gate
 * crossings. Fused location fixes arrive in onLocationChanged, which stores points through
 * DBHelper and tests them against the toll polygons that setSetupServiceData loads from the start
 * intent. Separately, a Handler tick runs displayLocation and then SendToServer, which starts an
 * UpdateCurrentLocationHeartBeatTask on the serial executor. That task's onPostExecute parses the
 * reply, updates the shared flags isRequestAccepted, isDriverOffline and id_service, and posts the
 * next tick. The tick loop goes on only through that rescheduling, and it stops once onDestroy
 * sets destroyed.
 */
package com.ixnolix.service;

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
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixnolix.Constants.LastKnownLatLongi;
import com.ixnolix.NavigationActivity;
import com.ixnolix.R;
import com.ixnolix.SplashScreenActivity;
import com.ixnolix.async.TollGatePassTask;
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

/**
 * The service implements the fused-location listener and both GoogleApiClient callbacks itself, so
 * this instance is passed as every listener.
 */
public class DriverLocationService extends Service implements LocationListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    public static final String MY_ACTION = "MY_ACTION";
    public static final String EXTRA_SETUP_SERVICE = "setup_service";

    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000 * 10;
    private static final int MIN_DISTANCE = 100;
private static int TIME_INTERVAL_CALL_API = 2000; 
    String TAG = DriverLocationService.class.getSimpleName();

    /**
     * Both intervals are 10,000 ms and the displacement is 0, so a fix is asked for about every 10
     * s whether or not the device moved; buildGoogleApiClient applies them.
     */
    long INTERVAL_MILLIS = 1000 * 10;
    long FAST_INTERVAL_MILLIS = 1000 * 10;
    float SMALLEST_DISPLACEMENT = 0;
    /**
     * Google Api Client
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built in buildGoogleApiClient before connect and read in onConnected.
     */
    private LocationRequest mLocationRequest;
    private AlertDialog alertDialog;
    /**
     * Written by onLocationChanged and overwritten on each tick by getLastLocation while
     * connected; a null value sends the heartbeat down the lost-GPS path.
     */
    private Location lastKnownLocation;
    /**
     * User Model
     */
    User loggedIser = null;
    /**
     * Set from driver_status in each heartbeat reply; while it is true, SendToServer blanks the
     * coordinates it sends.
     */
    boolean isDriverOffline = false;
    private SimpleDateFormat simpleDateFormat;
    private String strDate;
    private Date date;
    /**
     * True while the last reply carried an accepted request whose is_service_completed is not "1";
     * only then does onLocationChanged record points and check toll gates.
     */
    private boolean isRequestAccepted;
    /**
     * Stored offline points read on the latest tick; each heartbeat task keeps whichever list
     * object was current when it was built.
     */
    private ArrayList<LatLngData> latLngList = new ArrayList<>();
    private DBHelper dbHelper;
    /**
     * Toll Gates Array List
     */
    private ArrayList<TollGates> tollGatesArrayList1 = new ArrayList<>();
    /**
     * Created while the service is constructed on the main thread, so ticks and onPostExecute
     * share that thread and need no locking for the flags.
     */
    private Handler customHandler = new Handler();
    private boolean isSendCoordinates;
    // Variable used to prevent multiple coordinates getting sent
    double lastSendLatittude =0, lastSendLongtitude = 0;
    /**
     * Full wake lock taken in onCreate and released in onDestroy; the two calls must stay paired.
     */
    private PowerManager.WakeLock wk;
/**
 * Makes the lost-GPS sound and toast fire once per loss; cleared as soon as a tick has a location.
 */
boolean gpsSignalLost =false;
    // Set in onDestroy, so a heartbeat that returns afterwards schedules no other.
    private boolean destroyed;
    // Sends the coordinates to the server at a regular interval of time
    private Runnable updateTimerThread = new Runnable() {

        // Each tick that starts a heartbeat task gets its successor posted from that task's
        // onPostExecute.
        public void run() {

            Log.v("DriverLocationService", "update location1");
            displayLocation();


        }
    };

    /**
     * Id of the accepted request from the last reply, passed to each toll-gate report; emptied
     * when no request is accepted or a reply fails to parse.
     */
    private String id_service = "";

    /**
     * Show Ok Alert Dialog
     */
    public static void showOkDialogWithText(final Context context, final String messageText) {
        // Shows a cancelable dialog whose Ok button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageText);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", null);
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Returning null means bindService gets no binder; the service is driven only through
     * startService.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        // Need to define but I don't want to use it here now, so return null
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
        super.onRebind(intent);
    }

    /**
     * Returning true asks the system to call onRebind rather than onBind when clients bind again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // The service is no longer used and is being destroyed
        return true;
    }

    /**
     * Runs once per instance: it takes the wake lock, loads the stored user, connects the location
     * client if the Play services check passes, and schedules the first tick.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        wk = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,"MyWakeLock");

        wk.acquire();
        /**
         * Get User Detail
         */
        if (SharedpreferenceValue.getUserDetail(getApplicationContext()) != null) {
            Gson gson = new Gson();
            // The user stays null when none is stored; the no-location heartbeat path then sends
            // nothing.
            loggedIser = gson.fromJson(SharedpreferenceValue.getUserDetail(getApplicationContext()), User.class);
        }

        dbHelper = new DBHelper(getApplicationContext());
        latLngList = new ArrayList<>();

        // When the check fails, no client is built, so no fixes arrive and every tick takes the
        // lost-GPS path.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            if (mGoogleApiClient != null)
                mGoogleApiClient.connect();
        }

        Log.e("hearbeat", "oncreate");
        // First tick after 500 ms; later ones come from the heartbeat task, spaced by
        // Config.HEARTBEAT_TIME_INTERVAL.
        customHandler.postDelayed(updateTimerThread, 500);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Runs on every startService call, so the foreground notification is posted again each
        // time.
        showNotification();

        Log.e(TAG, "onStartCommand");

        /**
         * Release CompleteWakefulIntent
         */
        if (intent != null) {
            // The intent is null when the system restarts the sticky service, so the setup extra
            // applies only on explicit starts and then replaces the toll-gate list.
            AlarmReceiver.completeWakefulIntent(intent);
            if (intent.hasExtra(EXTRA_SETUP_SERVICE))
                setSetupServiceData(intent.getStringExtra(EXTRA_SETUP_SERVICE));
        }

        // START_STICKY has the system recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    /**
     * Must run before connect, since onConnected passes mLocationRequest to
     * requestLocationUpdates.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = LocationRequest.create();
        mLocationRequest.setSmallestDisplacement(SMALLEST_DISPLACEMENT);
        mLocationRequest.setInterval(INTERVAL_MILLIS);
        mLocationRequest.setFastestInterval(FAST_INTERVAL_MILLIS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed only while connected, as the fused API needs a connected client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        try {
            customHandler.removeCallbacks(updateTimerThread);
        } catch (Exception ex) {
        }
        destroyed = true;
        // Balances the acquire in onCreate.
        wk.release();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Without either location permission, no updates are requested until the client
            // connects again.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once; the next onConnected requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastKnownLocation = location;

        // Track points are stored, and gates checked, only during an accepted request; the fix is
        // kept and shown either way.
        if (isRequestAccepted) {
            LatLngData latLngData = new LatLngData();
            latLngData.latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            if (Utils.connectionAvailable(getApplicationContext())) {
                // offline_flag = 0 ==> Not saved for offline for sending later to server
                latLngData.offline_flag = 0;
                dbHelper.saveLatLng(latLngData, false);
            } else {
                // offline_flag = 1 ==> Save for offline for sending later to server
                latLngData.offline_flag = 1;
                dbHelper.saveLatLng(latLngData, true);
            }
            // Runs after the point is saved, so a toll report always follows its stored point.
            checkTollGates(location);
        }

        // To display on current location activity
        NavigationActivity.updateCurrentLocationActivity(getApplicationContext(), location);
        /**
         * Get Date
         */
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.ENGLISH);
        date = Calendar.getInstance().getTime();
        strDate = simpleDateFormat.format(date);

    }

    /**
     * Reports each toll gate whose four border points enclose the fix, once a request.
     */
    private void checkTollGates(Location location) {
        // A gate that is flagged once is skipped until resetAllTollsFlags runs or
        // setSetupServiceData replaces the list, so dwelling inside a gate yields a single report.
        for (TollGates tollGate : tollGatesArrayList1) {
            if (!tollGate.isInTollGateRegion && isInTollGateRegion(tollGate, location.getLatitude(), location.getLongitude())) {
                tollGate.isInTollGateRegion = true;
                // The pass time is the fix's own timestamp in 24-hour form, not the current time.
                new TollGatePassTask(this, id_service, loggedIser.api_key, loggedIser.api_secret, loggedIser.id_driver, tollGate.id_toll,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(location.getTime()))).execute();
            }
        }
    }

    /**
     * Ray casting over the border points, each "lat,lng".
     */
    private static boolean isInTollGateRegion(TollGates tollGate, double lat, double lng) {
        String[] points = {tollGate.boarder_point_1, tollGate.boarder_point_2, tollGate.boarder_point_3, tollGate.boarder_point_4};
        boolean inside = false;
        // j trails i by one, so the edges are 4→1, 1→2, 2→3 and 3→4.
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            String[] a = points[i].split(","), b = points[j].split(",");
            // A point without a comma or with a non-numeric part throws here, and the exception
            // leaves onLocationChanged.
            double latA = Double.parseDouble(a[0].trim()), lngA = Double.parseDouble(a[1].trim());
            double latB = Double.parseDouble(b[0].trim()), lngB = Double.parseDouble(b[1].trim());
            // An edge counts if it spans lat and the point lies west of the crossing; latB−latA is
            // never zero then. Example: square (0,0),(0,2),(2,2),(2,0) and point (1,1): edge 4→1
            // crosses at lng 0 (no), 2→3 crosses at lng 2 (yes), so one crossing gives inside.
            if ((latA > lat) != (latB > lat) && lng < (lngB - lngA) * (lat - latA) / (latB - latA) + lngA) {
                inside = !inside;
            }
        }
        return inside;
    }

    private void setSetupServiceData(String response) {
        // Replaced before parsing, so a bad or missing toll_gates array leaves no gates and clears
        // all crossing flags.
        tollGatesArrayList1 = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONObject objRes = new JSONObject(response);

            /**
             * Toll Gates
             */
            JSONArray arrData = objRes.getJSONArray("toll_gates");
            for (int i = 0; i < arrData.length(); i++) {
                JSONObject c = arrData.getJSONObject(i);
                TollGates model = gson.fromJson(c.toString(), TollGates.class);
                tollGatesArrayList1.add(model);
            }


            /**
             * Get Cancellation Reasons
             */

            JSONArray jsonArray = objRes.getJSONArray("cancellation_reasons");
            ArrayList<CancelReason> cancelReasons = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                CancelReason cancelReason = gson.fromJson(c.toString(), CancelReason.class);
                cancelReasons.add(cancelReason);
            }
            SharedpreferenceValue.putCancellationReasonsList(getApplicationContext(), cancelReasons);
            Log.d("---size", SharedpreferenceValue.getCancellationReasonList(getApplicationContext()).size() + "======================");


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /*
    * Method to check the google play serivces on device
    * @return false if play services are unavailable
    * */
    private boolean checkPlayServices() {
        try {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(DriverLocationService.this);
            // Any result but SUCCESS returns false, whether or not a dialog could be shown.
            if (result != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, (Activity) getApplicationContext(), PLAY_SERVICES_RESOLUTION_REQUEST);
                    if (dialog != null) {
                        dialog.show();
                    } else {
                        showOkDialogWithText(this, "Something went wrong. Please make sure that you have the Play Store installed and that you are connected to the internet. Contact developer with details if this persists.");
                    }
                }

                return false;
            }
        } catch (Exception e) {
            // An exception anywhere in the check falls through to true.
            e.printStackTrace();
        }
        return true;
    }

    private void sendNotification(int request_code, String title, String msg) {
        // request_code serves as both the PendingIntent request code and the notification id, so a
        // second call with the same code replaces the first.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.mipmap.noti_ic)
                .setContentTitle(title)
                .setContentText(msg);
        Intent notificationIntent = new Intent(getApplicationContext(), NavigationActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, request_code,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager manager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(request_code, builder.build());
    }

    /**
     * Is App On Foreground
     *
     * @param context
     * @return
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as background, which lets the request notification be posted.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package and at foreground importance counts.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void displayLocation() {
        // Without either permission, the tick sends nothing and starts no task, so no further tick
        // is scheduled.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Replaces the fix from onLocationChanged once the client is connected, and may be
            // null, which leads to the no-location path in SendToServer.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                lastKnownLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
            SendToServer();
        }

    }

    /**
     * Chooses between the located path, which may batch stored offline points, and the lost-GPS
     * path; every task started here ends by scheduling the next tick.
     */
    private void SendToServer() {
        if (lastKnownLocation != null) {
            gpsSignalLost=false;
            double currentLatitude = lastKnownLocation.getLatitude();
            double currentLongitude = lastKnownLocation.getLongitude();
            String sendingLatidue = lastKnownLocation.getLatitude() + "";
            String sendingLongitude = lastKnownLocation.getLongitude() + "";
            // Published through LastKnownLatLongi whenever a fix exists, even when the coordinates
            // are then blanked.
            LastKnownLatLongi.lat = currentLatitude;
            LastKnownLatLongi.longi = currentLongitude;

            // Check whether distance between current lat long and lat long which is sent to server
            // is within limit for particular region
            if((Utils.computeDistance(currentLatitude,currentLongitude,lastSendLatittude,lastSendLongtitude) < Config.MAX_OFFSET_DISTANCE_NOT_SEND_LATITUDE_LONG) ||
                    (isDriverOffline) || (currentLatitude == lastSendLatittude && currentLongitude == lastSendLongtitude)) {

                // Blank coordinates still send a heartbeat. Example: with a threshold of 50 in
                // Utils.computeDistance units, a fix 20 from the last sent one goes out blank and
                // the last-sent pair stays, so slow drift builds until it passes 50. Since the
                // last-sent pair starts at 0,0, the first real fix is normally sent.
                sendingLatidue = "";
                sendingLongitude = "";
            }

            if (SharedpreferenceValue.getUserDetail(getApplicationContext()) != null) {
                Gson gson = new Gson();
                // A local user that shadows the field, parsed afresh from the stored JSON on each
                // tick.
                User loggedIser = gson.fromJson(SharedpreferenceValue.getUserDetail(getApplicationContext()), User.class);

                // Without a stored user or vehicle, no task starts and nothing posts the next
                // tick.
                if (loggedIser != null && SharedpreferenceValue.getVehicle(this) != null) {
                    try {

                        // Get Lat Long which is not sent to server due to no internet connectivity
                        latLngList = dbHelper.getLatLng(true);

                    } catch (Exception ex) {
                    }


                    // Check if any data pending to be sent which is not sent to server
                    // due to no internet connectivity and if internet connectivity is in place
                    if (latLngList.size() > 0 && Utils.connectionAvailable(getApplicationContext())) {
                        // Each pending point becomes "lat,lng" in a JSON array sent as the eighth
                        // argument; the other branch passes seven, and onPostExecute tells them
                        // apart by that count.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < latLngList.size(); i++) {
                            jsonArray.put(latLngList.get(i).latLng.latitude + "," + latLngList.get(i).latLng.longitude);
                        }
                        new UpdateCurrentLocationHeartBeatTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                loggedIser.api_key, loggedIser.api_secret, loggedIser.id_driver,
                                SharedpreferenceValue.getVehicle(this).id_vehicle, sendingLatidue,
                                sendingLongitude, lastKnownLocation.getAccuracy() + "", jsonArray.toString());

                        Log.e("hearbeat", "offline coordinates :interval time" + Config.HEARTBEAT_TIME_INTERVAL);

                    } else {
                        // If no internet connectivity or no data pending to be send
                        new UpdateCurrentLocationHeartBeatTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                                loggedIser.id_driver, SharedpreferenceValue.getVehicle(this).id_vehicle, sendingLatidue,sendingLongitude, lastKnownLocation.getAccuracy() + "");

                        Log.e("hearbeat", "normal coordinates: interval time" + Config.HEARTBEAT_TIME_INTERVAL);
                    }

                    // The last-sent pair moves only when coordinates actually went out, so blanked
                    // ticks keep measuring from the last sent point.
                    if (!sendingLongitude.equals("")) {
                        lastSendLatittude = currentLatitude;
                        lastSendLongtitude = currentLongitude;
                    }
                }
            }
        } else {


            // The sound and toast fire once per loss.
            if(!gpsSignalLost) {
                try {

                    // The player is released in its completion listener; if create or start
                    // throws, the toast still shows.
                    MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.error3);
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.start();
                } catch (Exception ex) {


                }
                Calendar cal = Calendar.getInstance();
                // Uses the default locale, unlike the other formats here.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Toast.makeText(getApplicationContext(), "Gps Signal Lost " + sdf.format(cal.getTime()), Toast.LENGTH_SHORT).show();
                gpsSignalLost = true;
            }

            // Uses the user parsed in onCreate and sends blank coordinates with accuracy "0" as
            // seven arguments; if that user is null, the tick loop stops.
            if (loggedIser != null && SharedpreferenceValue.getVehicle(this) != null) {
                new UpdateCurrentLocationHeartBeatTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                        loggedIser.id_driver, SharedpreferenceValue.getVehicle(this).id_vehicle, "", "","0");
            }
        }
    }

    /**
     * Sends the heartbeat with the current location and handles the server response
     */
    class UpdateCurrentLocationHeartBeatTask extends AsyncTask<String, String, String> {
        /**
         * Kept from doInBackground so onPostExecute can tell by its length whether an offline
         * batch was sent.
         */
        String[] param;
        // The stored offline points as they stood when this heartbeat was built, i.e. those in its
        // batch.
        final ArrayList<LatLngData> sentLatLngs = latLngList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            param = params;
            String res = "";

            // Without a connection the result stays empty, and onPostExecute only reschedules.
            if (Utils.connectionAvailable(getApplicationContext())) {
                ParsedResponse p = Soap.updatedHeartBeat(getApplicationContext(), params);
                // Assumes the parsed response object holds a String.
                res = (String) p.o;
                Log.e("heart beat response", res);
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e(TAG, "onPostExecution");
            try {

                if (!TextUtils.isEmpty(result)) {

                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.has("driver_details")) {
                        if (jsonObject.getJSONObject("driver_details").has("driver_status")) {
                            // Any status but "offline" clears the flag; a reply without
                            // driver_status leaves it unchanged.
                            if (jsonObject.getJSONObject("driver_details").getString("driver_status").equals("offline")) {
                                isDriverOffline = true;

                            } else {
                                isDriverOffline = false;
                            }
                        }

                    }
                    // isNull is true for both a missing key and JSON null, and both are treated as
                    // no accepted request.
                    if (!jsonObject.isNull("accepted_request")) {

                        // Only the exact string "1" ends tracking; any other value keeps it on.
                        if (jsonObject.getJSONObject("accepted_request").getString("is_service_completed").equals("1")) {
                            isRequestAccepted = false;

                        } else {
                            isRequestAccepted = true;
                        }
                       id_service = jsonObject.getJSONObject("accepted_request").getString("id_request");
                        // Offline coordinates were sent along, so mark them as sent
                        if (param.length == 8) {
                            // Only the rows that went in the batch are marked; a point stored
                            // while the request was out stays unsent.
                            ArrayList<LatLngData> latLngs = sentLatLngs;

                            if (latLngs != null && latLngs.size() > 0) {
                                Log.e(TAG, "offline coordinates onPostExecute in if========" + latLngs.size());
                                for (int i = 0; i < latLngs.size(); i++) {
                                    // Marks each batched row as sent by its id.
                                    dbHelper.updateLatLng(latLngs.get(i).id);
                                }
                            }
                        }
                    } else {
                        // With no request, tracking stops, gate flags reset so a later request
                        // reports gates again, and stored points are deleted.
                        isRequestAccepted = false;
                        id_service = "";
                        resetAllTollsFlags();// if request is null in heartbeat then reset the toll flags

                        // Both flag sets are queried, and deleteLatLng runs for each set that
                        // still has rows.
                        if (dbHelper.getLatLng(false).size() > 0) {
                            dbHelper.deleteLatLng();
                        }

                        if (dbHelper.getLatLng(true).size() > 0) {
                            dbHelper.deleteLatLng();
                        }

                    }
                        // "0" is passed when no fix exists yet.
                        String lat = lastKnownLocation !=null? lastKnownLocation.getLatitude() +"" : "0";
                        String longi = lastKnownLocation !=null ? lastKnownLocation.getLongitude() +"" : "0";

                        NavigationActivity.updateMyActivity(getApplicationContext(), result, lat,
                                longi);
                    if (!jsonObject.isNull("prescheduled_requests")) {
                        // The notification is posted only while the app is not in the foreground,
                        // with id 1, so repeats replace it.
                        if (!isAppOnForeground(getApplicationContext())) {
                            sendNotification(1, "Request", "User Request !");
                        }
                    }
                }

            } catch (Exception e) {

                // On a parse failure the flags keep their previous values and only the request id
                // is cleared.
                id_service ="";
                e.printStackTrace();
            }

            // Runs after every reply, even an empty or unparsable one; removing first keeps a
            // single pending tick.
            customHandler.removeCallbacks(updateTimerThread);
            if (!destroyed)
                customHandler.postDelayed(updateTimerThread, Config.HEARTBEAT_TIME_INTERVAL);
        }
    }

    private void showNotification() {

        // the intent that is started when the notification is clicked
        Intent notificationIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification opens SplashScreenActivity in a fresh task.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Running...")
                .setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.mipmap.noti_ic)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();

        // The fixed id 25 means repeated calls from onStartCommand update one notification.
        startForeground(25, notification);
    }

    private void resetAllTollsFlags() {// reset toll flags
        // Lets every gate be reported again on the next accepted request.
        for (int i = 0; i < tollGatesArrayList1.size(); i++) {
            tollGatesArrayList1.get(i).isInTollGateRegion = false;
        }
    }

}
