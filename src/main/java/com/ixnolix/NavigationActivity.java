/*
 * Runs the driver's main screen from heartbeat replies that updateMyActivity broadcasts.
 * heartbeatReceiver stores the fix that came with a reply and passes the JSON to showHeartbeat and
 * showRequest, which choose the panels, buttons and status text. Button clicks call the server
 * through ServerTask subclasses. By default their status-200 reply goes back through showRequest,
 * so the screen follows the server's latest view of the request. shownRequestId, shownWorkshopId
 * and invoiceRequestId are shared by these paths so that the address, workshop and invoice are
 * fetched once per request. onCreate starts the location service, its alarm and the setup call,
 * and logout cancels them.
 */
package com.ixnolix;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.ixnolix.Constants.SetupServiceConstants;
import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.adapter.CancellationReasonAdapter;
import com.ixnolix.adapter.NavigationMenuAdapter;
import com.ixnolix.async.GetAddressTask;
import com.ixnolix.async.GetEstimatedTimeTask;
import com.ixnolix.async.SetUpServices;
import com.ixnolix.broadcast.AlarmReceiver;
import com.ixnolix.model.CancelReason;
import com.ixnolix.model.Invoice;
import com.ixnolix.model.LatLngData;
import com.ixnolix.model.NavigationMenuItem;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.model.SplitUp;
import com.ixnolix.model.User;
import com.ixnolix.model.Vehicle;
import com.ixnolix.model.WorkShopDetail;
import com.ixnolix.service.DriverLocationService;
import com.ixnolix.utils.AppConfig;
import com.ixnolix.utils.CancelReasonSelectionListner;
import com.ixnolix.utils.DBHelper;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;
import com.ixnolix.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the driver and vehicle, the drawer menu, the online switch, and the request the
 * heartbeat replies bring (offered, accepted and served step by step, invoiced, paid, rated).
 */
public class NavigationActivity extends BaseActivity implements CancelReasonSelectionListner {

    /**
     * Extra keys of the broadcast that updateMyActivity builds and heartbeatReceiver reads back.
     */
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";

    /**
     * Repeat period of the service alarm in milliseconds: 60 * 1000 = 60000, one minute. The first
     * alarm also fires one period after setServiceAlarm runs.
     */
    private static final int ALARM_INTERVAL = 60 * 1000;

    private User loggedIser;
    private Vehicle vehicle;
    private Typeface typeface;

    private DrawerLayout drawerLayout;
    private ArrayList<NavigationMenuItem> menuItems = new ArrayList<>();
    private NavigationMenuAdapter menuAdapter;
    private ToggleButton toggleOnline;
    private TextView txtStatus, txtCustomer, txtPickupAddress, txtServices, txtEstimate, txtWorkshop;
    private TextView txtInvoiceLines, txtInvoiceTotal;
    private LinearLayout panelRequest, panelInvoice, panelRating;
    private Button btnAccept, btnReject, btnNextStep, btnCancelRequest, btnCashPayment;
    private RatingBar ratingBar;
    private EditText etRatingNote;

    /**
     * The request on screen, as the last heartbeat or server reply gave it.
     */
    private JSONObject request;
    /**
     * shownRequestId is the request the buttons act on, or empty when there is none. When it
     * changes, showRequestDetails starts an address lookup and clears shownWorkshopId.
     * shownWorkshopId and invoiceRequestId remember what was already fetched, so the same workshop
     * or invoice is not requested again on every heartbeat.
     */
    private String shownRequestId = "", shownWorkshopId = "", invoiceRequestId = "";
    /**
     * The driver's position that came with the last heartbeat reply.
     */
    private String currentLatitude = "0", currentLongitude = "0";

    /**
     * Built anew by each showCancelDialog call. cancelRequestResonSelectedListner reads all three,
     * so it only works while a dialog built by that method exists.
     */
    private Dialog cancelDialog;
    private CancellationReasonAdapter cancellationReasonAdapter;
    private ArrayList<CancelReason> cancelReasons;

    /**
     * Registered only between onResume and onPause, so replies sent while the screen is hidden are
     * not shown.
     */
    private BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stored before showHeartbeat so that a new request's distance to the customer, worked
            // out in showActiveRequest, uses the position this reply came with.
            currentLatitude = intent.getStringExtra(EXTRA_LATITUDE);
            currentLongitude = intent.getStringExtra(EXTRA_LONGITUDE);
            showHeartbeat(intent.getStringExtra(EXTRA_RESULT));
        }
    };

    /**
     * Hands a heartbeat reply and the fix it was sent with to the main screen, if it is showing.
     */
    public static void updateMyActivity(Context context, String result, String latitude, String longitude) {
        // The action matches the filter registered in onResume. setPackage limits delivery to this
        // app's package.
        Intent intent = new Intent(DriverLocationService.MY_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        context.sendBroadcast(intent);
    }

    /**
     * Keeps the driver's current fix.
     */
    public static void updateCurrentLocationActivity(Context context, Location location) {
        // Written to static fields of AppConfig, not to currentLatitude and currentLongitude,
        // which only heartbeat broadcasts update.
        AppConfig.latitude = location.getLatitude();
        AppConfig.longitude = location.getLongitude();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        typeface = Typeface.createFromAsset(getAssets(), AppConfig.fontFamily);

        // The stored user JSON and the vehicle are read once per creation. Their api key, secret
        // and driver id go with every server call below.
        loggedIser = new Gson().fromJson(SharedpreferenceValue.getUserDetail(this), User.class);
        vehicle = SharedpreferenceValue.getVehicle(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        txtStatus = (TextView) findViewById(R.id.txt_status);
        txtCustomer = (TextView) findViewById(R.id.txt_customer);
        txtPickupAddress = (TextView) findViewById(R.id.txt_pickup_address);
        txtServices = (TextView) findViewById(R.id.txt_services);
        txtEstimate = (TextView) findViewById(R.id.txt_estimate);
        txtWorkshop = (TextView) findViewById(R.id.txt_workshop);
        txtInvoiceLines = (TextView) findViewById(R.id.txt_invoice_lines);
        txtInvoiceTotal = (TextView) findViewById(R.id.txt_invoice_total);
        panelRequest = (LinearLayout) findViewById(R.id.panel_request);
        panelInvoice = (LinearLayout) findViewById(R.id.panel_invoice);
        panelRating = (LinearLayout) findViewById(R.id.panel_rating);
        btnAccept = (Button) findViewById(R.id.btn_accept);
        btnReject = (Button) findViewById(R.id.btn_reject);
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        btnCancelRequest = (Button) findViewById(R.id.btn_cancel_request);
        btnCashPayment = (Button) findViewById(R.id.btn_cash_payment);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        etRatingNote = (EditText) findViewById(R.id.et_rating_note);
        txtStatus.setTypeface(typeface);
        txtCustomer.setTypeface(typeface);

        TextView txtDriverName = (TextView) findViewById(R.id.txt_driver_name);
        txtDriverName.setTypeface(typeface);
        txtDriverName.setText(loggedIser.first_name + " " + loggedIser.last_name);
        TextView txtVehicle = (TextView) findViewById(R.id.txt_vehicle);
        txtVehicle.setText(vehicle.vehicle_model + " " + vehicle.plate_code + " " + vehicle.reg_number);

        RecyclerView rvMenu = (RecyclerView) findViewById(R.id.rv_menu);
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; setUpServices fills it with the menu from the setup reply.
        menuAdapter = new NavigationMenuAdapter(this, new ArrayList<NavigationMenuItem>());
        rvMenu.setAdapter(menuAdapter);
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        toggleOnline = (ToggleButton) findViewById(R.id.toggle_online);
        // Starts from the stored status. Heartbeats carrying driver_details and accepted switch
        // clicks change it later.
        toggleOnline.setChecked("online".equals(loggedIser.driver_status));
        toggleOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state here, because a ToggleButton flips itself
                // before the click listener runs.
                final String status = toggleOnline.isChecked() ? "online" : "offline";
                // The switch shows the server's answer: it goes back until the change is accepted.
                toggleOnline.setChecked(!toggleOnline.isChecked());
                new ServerTask() {
                    @Override
                    ParsedResponse call(String[] params) {
                        return Soap.changeRequestStatus(NavigationActivity.this, params);
                    }

                    @Override
                    void onSuccess(JSONObject reply) {
                        // Only a status-200 reply reaches here. Any other reply leaves the switch
                        // reverted and shows the server's message.
                        toggleOnline.setChecked("online".equals(status));
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret, loggedIser.id_driver, status);
            }
        });

        // Sends the shown request id with the last heartbeat fix. The default onSuccess then shows
        // whatever request the reply carries.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServerTask() {
                    @Override
                    ParsedResponse call(String[] params) {
                        return Soap.acceptRequest(NavigationActivity.this, params);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                        loggedIser.id_driver, vehicle.id_vehicle, shownRequestId, currentLatitude, currentLongitude);
            }
        });
        // Rejects the shown request for this driver and vehicle. A status-200 reply is shown
        // through showRequest like any other.
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServerTask() {
                    @Override
                    ParsedResponse call(String[] params) {
                        return Soap.rejectRequest(NavigationActivity.this, params);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                        loggedIser.id_driver, vehicle.id_vehicle, shownRequestId);
            }
        });
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNextStep();
            }
        });
        btnCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        // Records a cash payment for the shown request. When the shown reply has is_paid at 1,
        // showAcceptedRequest hides this button and shows the rating panel.
        btnCashPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServerTask() {
                    @Override
                    ParsedResponse call(String[] params) {
                        return Soap.addPayment(NavigationActivity.this, params);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                        loggedIser.id_driver, shownRequestId, "cash");
            }
        });
        // The rating is cut to a whole number, so 3.5 stars are sent as "3". The note and the
        // customer's id_user from the request on screen go with it.
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServerTask() {
                    @Override
                    ParsedResponse call(String[] params) {
                        return Soap.rateRequest(NavigationActivity.this, params);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                        loggedIser.id_driver, shownRequestId, request.optString("id_user"),
                        String.valueOf((int) ratingBar.getRating()), etRatingNote.getText().toString());
            }
        });

        // Started here without setup data. setUpServices starts it again with the setup reply once
        // that arrives.
        startService(new Intent(this, DriverLocationService.class));
        setServiceAlarm();
        setUpServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so each resume registers exactly once.
        registerReceiver(heartbeatReceiver, new IntentFilter(DriverLocationService.MY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(heartbeatReceiver);
    }

    /**
     * The alarm restarts the location service should the system stop it.
     */
    private void setServiceAlarm() {
        // RTC_WAKEUP fires even while the device sleeps. alarmIntent gives a matching
        // PendingIntent on each call, so calling this again replaces the alarm instead of adding a
        // second one.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_INTERVAL, ALARM_INTERVAL, alarmIntent());
    }

    /**
     * Request code 0 and the same target make every call match one PendingIntent. logout relies on
     * this to cancel the alarm set in setServiceAlarm.
     */
    private PendingIntent alarmIntent() {
        return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setUpServices() {
        new SetUpServices(this, loggedIser.api_key, loggedIser.api_secret, loggedIser.id_driver) {
            @Override
            protected void onPostExecute(ParsedResponse p) {
                // error and messsage belong to SetUpServices. A failure shows messsage when there
                // is no reply, else the reply text, and skips both the menu and the service setup.
                if (error) {
                    showMessage(p == null ? messsage : (String) p.o);
                    return;
                }
                String response = (String) p.o;
                try {
                    JSONObject objRes = new JSONObject(response);
                    // Support topics are kept as JSON text in a static field of
                    // SetupServiceConstants.
                    SetupServiceConstants.SUPPORT_JSON = objRes.getJSONArray("support_topics").toString();
                    JSONArray arrMenu = objRes.getJSONArray("menu_items");
                    // A new list replaces the old one. menuItemClicked indexes this list with
                    // adapter positions, so it must stay the list given to changeList.
                    menuItems = new ArrayList<>();
                    for (int i = 0; i < arrMenu.length(); i++) {
                        JSONObject c = arrMenu.getJSONObject(i);
                        menuItems.add(new NavigationMenuItem(c.getString("menu_item_name"), c.getString("menu_icon"),
                                c.getString("menu_item_type"), c.getString("is_webview"), c.getString("webview_url"),
                                c.getString("menu_identifier"), c.getString("menu_item_order")));
                    }
                    menuAdapter.changeList(menuItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The service keeps the toll gates and stores the cancellation reasons.
                startService(new Intent(NavigationActivity.this, DriverLocationService.class)
                        .putExtra(DriverLocationService.EXTRA_SETUP_SERVICE, response));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes an adapter position. A webview item opens its URL with ACTION_VIEW. Otherwise
     * menu_identifier picks a screen, and an unlisted identifier only closes the drawer.
     */
    public void menuItemClicked(int position) {
        drawerLayout.closeDrawer(GravityCompat.START);
        NavigationMenuItem item = menuItems.get(position);
        if ("1".equals(item.isWebview())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getWebviewUrl())));
            return;
        }
        switch (item.getMenuIdentifier()) {
            case "history":
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case "notifications":
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case "support":
                startActivity(new Intent(this, SupportActivity.class));
                break;
            case "logout":
                logout();
                break;
        }
    }

    private void logout() {
        new ServerTask() {
            @Override
            ParsedResponse call(String[] params) {
                return Soap.logout(NavigationActivity.this, params);
            }

            @Override
            void onSuccess(JSONObject reply) {
                // The local session is cleared only after the server accepts the logout. The alarm
                // is cancelled with the same PendingIntent it was set with, then the service is
                // stopped.
                SharedpreferenceValue.putUserDetail(null, NavigationActivity.this);
                SharedpreferenceValue.putVehicle(NavigationActivity.this, null);
                ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent());
                stopService(new Intent(NavigationActivity.this, DriverLocationService.class));
                Intent i = new Intent(NavigationActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity of the task, so Back
                // cannot return here after logout.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret, loggedIser.id_driver);
    }

    /**
     * A reply that is not valid JSON is only logged, and the screen keeps what it showed.
     */
    private void showHeartbeat(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // driver_details is optional; without it the switch keeps its state.
            if (jsonObject.has("driver_details")) {
                toggleOnline.setChecked("online".equals(jsonObject.getJSONObject("driver_details").optString("driver_status")));
            }
            showRequest(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows what a heartbeat or a server reply says of the driver's request: an accepted one
     * first, else one offered, else none.
     */
    private void showRequest(JSONObject reply) throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so either counts as having no
        // request of that kind.
        if (!reply.isNull("accepted_request")) {
            showAcceptedRequest(reply.getJSONObject("accepted_request"));
        } else if (!reply.isNull("active_request")) {
            showActiveRequest(reply.getJSONObject("active_request"));
        } else {
            // Clearing shownRequestId makes a request that shows up later count as new, so its
            // address and estimate are fetched again.
            request = null;
            shownRequestId = "";
            panelRequest.setVisibility(View.GONE);
            panelInvoice.setVisibility(View.GONE);
            txtStatus.setText(R.string.waiting_for_requests);
        }
    }

    private void showActiveRequest(JSONObject active) throws JSONException {
        // Taken before showRequestDetails, which sets shownRequestId to this id. Taken any later,
        // the comparison would always find the ids equal.
        boolean isNew = !active.getString("id_request").equals(shownRequestId);
        showRequestDetails(active);
        txtStatus.setText(R.string.new_request);
        btnAccept.setVisibility(View.VISIBLE);
        btnReject.setVisibility(View.VISIBLE);
        btnNextStep.setVisibility(View.GONE);
        btnCancelRequest.setVisibility(View.GONE);
        if (isNew) {
            double userLat = active.getDouble("user_lat"), userLong = active.getDouble("user_long");
            // Both distances are divided by 1000, so 2500 becomes 2.5. The customer distance
            // starts from the fix stored with the last heartbeat, which is 0,0 until the first one
            // arrives.
            float distanceToCustomer = Utils.computeDistance(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude), userLat, userLong) / 1000;
            float towingDistance = Utils.computeDistance(userLat, userLong,
                    active.getDouble("towing_destination_lat"), active.getDouble("towing_destination_long")) / 1000;
            // Cleared first so an old estimate does not stay beside a new request while the task
            // runs.
            txtEstimate.setText("");
            // shownRequestId already holds this request's id here, because showRequestDetails ran
            // above.
            new GetEstimatedTimeTask(this, loggedIser.id_driver, loggedIser.api_key, loggedIser.api_secret,
                    active.getString("requested_services"), towingDistance, distanceToCustomer,
                    shownRequestId, active.getString("payment_method")) {
                @Override
                protected void onPostExecute(String estimate) {
                    // On error the task's text is shown as it is; otherwise the estimate gets its
                    // "Estimate: AED" prefix.
                    txtEstimate.setText(error ? estimate : "Estimate: AED " + estimate);
                }
            }.execute();
        }
    }

    private void showAcceptedRequest(JSONObject accepted) throws JSONException {
        showRequestDetails(accepted);
        btnAccept.setVisibility(View.GONE);
        btnReject.setVisibility(View.GONE);
        // A completed service swaps the request panel for the invoice. is_paid then picks between
        // the cash button and the rating panel.
        if ("1".equals(accepted.getString("is_service_completed"))) {
            panelRequest.setVisibility(View.GONE);
            panelInvoice.setVisibility(View.VISIBLE);
            txtStatus.setText(R.string.service_completed);
            boolean paid = "1".equals(accepted.getString("is_paid"));
            btnCashPayment.setVisibility(paid ? View.GONE : View.VISIBLE);
            panelRating.setVisibility(paid ? View.VISIBLE : View.GONE);
            // invoiceRequestId names the request whose invoice was last fetched. Repeated
            // heartbeats for the same completed request therefore fetch it once.
            if (!shownRequestId.equals(invoiceRequestId)) {
                invoiceRequestId = shownRequestId;
                getInvoice();
            }
            return;
        }
        txtStatus.setText(R.string.request_accepted);
        btnNextStep.setVisibility(View.VISIBLE);
        btnCancelRequest.setVisibility(View.VISIBLE);
        // The flags are checked in the order started, arrived, service started, and the first one
        // not set names the next step. For example, started 1 and arrived 0 gives "Arrived".
        // onClickNextStep reads this text back.
        if (!"1".equals(accepted.getString("is_driver_started"))) {
            btnNextStep.setText(R.string.start_trip);
        } else if (!"1".equals(accepted.getString("is_driver_arrived"))) {
            btnNextStep.setText(R.string.arrived);
        } else if (!"1".equals(accepted.getString("is_service_started"))) {
            btnNextStep.setText(R.string.start_service);
        } else {
            btnNextStep.setText(R.string.end_service);
        }
        // optString gives "" when id_workshop is absent, and isEmpty skips it. A new request
        // clears shownWorkshopId, so its workshop is fetched even if the id repeats.
        String idWorkshop = accepted.optString("id_workshop");
        if (!TextUtils.isEmpty(idWorkshop) && !idWorkshop.equals(shownWorkshopId)) {
            shownWorkshopId = idWorkshop;
            getWorkshop(idWorkshop);
        }
    }

    /**
     * Customer, pickup address and requested services; the address is looked up once a request.
     */
    private void showRequestDetails(JSONObject req) throws JSONException {
        // showActiveRequest and showAcceptedRequest both come here first. request is what the
        // rating click and endService read later.
        request = req;
        // Shows the request panel and hides the invoice. The completed branch of
        // showAcceptedRequest reverses this after the call.
        panelInvoice.setVisibility(View.GONE);
        panelRequest.setVisibility(View.VISIBLE);
        txtCustomer.setText(req.getString("first_name") + " " + req.getString("last_name"));
        ArrayList<String> services = new ArrayList<>();
        JSONArray details = req.getJSONArray("requested_service_details");
        for (int i = 0; i < details.length(); i++) {
            services.add(details.getJSONObject(i).getString("service_name"));
        }
        txtServices.setText(TextUtils.join(", ", services));
        String idRequest = req.getString("id_request");
        // The address is looked up only when the request id differs from the one shown.
        if (!idRequest.equals(shownRequestId)) {
            shownRequestId = idRequest;
            shownWorkshopId = "";
            txtPickupAddress.setText("");
            txtWorkshop.setText("");
            new GetAddressTask(this, req.getDouble("user_lat"), req.getDouble("user_long")) {
                @Override
                protected void onPostExecute(String address) {
                    txtPickupAddress.setText(address);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onClickNextStep() {
        // The step is read back from the text showAcceptedRequest put on the button, so it must
        // equal one of those strings exactly.
        String step = btnNextStep.getText().toString();
        if (step.equals(getString(R.string.end_service))) {
            endService();
            return;
        }
        // "Start trip" sends "started" and "Arrived" sends "arrived". Any other text, that is
        // "Start service", sends "service_started".
        String status = step.equals(getString(R.string.start_trip)) ? "started"
                : step.equals(getString(R.string.arrived)) ? "arrived" : "service_started";
        new ServerTask() {
            @Override
            ParsedResponse call(String[] params) {
                return Soap.startRequest(NavigationActivity.this, params);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                loggedIser.id_driver, shownRequestId, status);
    }

    /**
     * Distances in km: from where the driver accepted to the pickup, and from the pickup to where
     * the last heartbeat found the driver; with them every fix kept for the request, as "lat,lng"
     * texts.
     */
    private void endService() {
        DBHelper dbHelper = new DBHelper(this);
        // Both stored sets, getLatLng(false) and getLatLng(true), are merged and then sorted by
        // ascending id before the summary is built.
        ArrayList<LatLngData> kept = dbHelper.getLatLng(false);
        kept.addAll(dbHelper.getLatLng(true));
        dbHelper.close();
        Collections.sort(kept, new Comparator<LatLngData>() {
            @Override
            public int compare(LatLngData lhs, LatLngData rhs) {
                return lhs.id - rhs.id;
            }
        });
        JSONArray summary = new JSONArray();
        for (LatLngData latLngData : kept) {
            // Each fix becomes one "lat,lng" string, e.g. latitude 1.5 and longitude 2.25 give
            // "1.5,2.25".
            summary.put(latLngData.latLng.latitude + "," + latLngData.latLng.longitude);
        }
        // Read with optDouble, which returns NaN instead of throwing when a key is missing.
        double userLat = request.optDouble("user_lat"), userLong = request.optDouble("user_long");
        float distanceToCustomer = Utils.computeDistance(request.optDouble("driver_starting_lat"),
                request.optDouble("driver_starting_long"), userLat, userLong) / 1000;
        // The towing distance runs from the pickup to the last heartbeat fix, so it is only as
        // current as that reply.
        float towingDistance = Utils.computeDistance(userLat, userLong, Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude)) / 1000;
        new ServerTask() {
            @Override
            ParsedResponse call(String[] params) {
                return Soap.endService(NavigationActivity.this, params);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                loggedIser.id_driver, shownRequestId, String.valueOf(distanceToCustomer),
                String.valueOf(towingDistance), summary.toString());
    }

    /**
     * Shows the destination workshop's name and address. showAcceptedRequest calls this once per
     * workshop id.
     */
    private void getWorkshop(String idWorkshop) {
        new ServerTask() {
            @Override
            ParsedResponse call(String[] params) {
                return Soap.WorkShopDetail(NavigationActivity.this, params);
            }

            @Override
            void onSuccess(JSONObject reply) throws JSONException {
                // Gson maps the workshop object onto WorkShopDetail. This onSuccess replaces the
                // default, so the reply does not go through showRequest.
                WorkShopDetail workShop = new Gson().fromJson(reply.getJSONObject("workshop").toString(), WorkShopDetail.class);
                txtWorkshop.setText("To: " + workShop.workshop_name + ", " + workShop.address);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret, loggedIser.id_driver, idWorkshop);
    }

    private void getInvoice() {
        new ServerTask() {
            @Override
            ParsedResponse call(String[] params) {
                return Soap.getInvoice(NavigationActivity.this, params);
            }

            @Override
            void onSuccess(JSONObject reply) throws JSONException {
                // Each split_up line shows its total exactly as getTotal returns it. Only the
                // overall total is formatted to two decimals, e.g. 12.5 shows as 12.50.
                Invoice invoice = new Gson().fromJson(reply.getJSONObject("invoice").toString(), Invoice.class);
                DecimalFormat format = new DecimalFormat("0.00");
                StringBuilder lines = new StringBuilder();
                for (SplitUp splitUp : invoice.amount_breakdown.split_up) {
                    lines.append(splitUp.getTitle()).append(": AED ").append(splitUp.getTotal()).append("\n");
                }
                // trim drops the newline after the last line.
                txtInvoiceLines.setText(lines.toString().trim());
                txtInvoiceTotal.setText("Total: AED " + format.format(invoice.total_amount));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret, loggedIser.id_driver, shownRequestId);
    }

    private void showCancelDialog() {
        // Read from shared preferences each time the dialog opens.
        cancelReasons = SharedpreferenceValue.getCancellationReasonList(this);
        cancelDialog = new Dialog(this);
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        cancelDialog.setContentView(R.layout.dialog_cancel_reason);
        final EditText etOtherReason = (EditText) cancelDialog.findViewById(R.id.et_other_reason);
        RecyclerView rvReasons = (RecyclerView) cancelDialog.findViewById(R.id.rv_cancel_reasons);
        rvReasons.setLayoutManager(new LinearLayoutManager(this));
        cancellationReasonAdapter = new CancellationReasonAdapter(this, cancelReasons);
        rvReasons.setAdapter(cancellationReasonAdapter);
        cancelDialog.findViewById(R.id.btn_submit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes to the adapter before getselectionString builds the reason.
                // An empty reason keeps the dialog open and shows a prompt.
                cancellationReasonAdapter.customMessage = etOtherReason.getText().toString().trim();
                String reason = cancellationReasonAdapter.getselectionString();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(NavigationActivity.this, R.string.select_reason, Toast.LENGTH_SHORT).show();
                    return;
                }
                new ServerTask() {
                    @Override
                    ParsedResponse call(String[] params) {
                        return Soap.cancelRequest(NavigationActivity.this, params);
                    }

                    @Override
                    void onSuccess(JSONObject reply) throws JSONException {
                        // The dialog closes only on status 200. super.onSuccess then shows the
                        // request state the reply carries.
                        cancelDialog.dismiss();
                        super.onSuccess(reply);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loggedIser.api_key, loggedIser.api_secret,
                        loggedIser.id_driver, shownRequestId, reason);
            }
        });
        cancelDialog.show();
        // Called after show, when the dialog window exists, to stretch it to full width.
        cancelDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * One reason selected at a time; "Others" asks for the driver's own text.
     */
    @Override
    public void cancelRequestResonSelectedListner(int position) {
        // Every flag is rewritten, so exactly one reason, the one at position, stays selected.
        for (int i = 0; i < cancelReasons.size(); i++) {
            cancelReasons.get(i).isSelected = i == position;
        }
        cancellationReasonAdapter.notifyDataSetChanged();
        // The title check ignores case, so "Others" and "OTHERS" both show the text box.
        boolean others = cancelReasons.get(position).getTitle().equalsIgnoreCase("others");
        cancelDialog.findViewById(R.id.et_other_reason).setVisibility(others ? View.VISIBLE : View.GONE);
    }

    private void showMessage(String message) {
        // A one-button dialog with an empty title, the message and OK, which only dismisses it.
        new ConfirmationDialog(this, "", message, getString(R.string.ok), null) {
            @Override
            public void onPositiveClick() {
                dismiss();
            }

            @Override
            public void onNegativeClick() {

            }
        }.show();
    }

    /**
     * A call to the server whose reply's "status" decides: "200" goes to onSuccess, which by
     * default shows the request the reply carries; any other status shows its status_message; no
     * reply shows the no-internet text.
     */
    abstract class ServerTask extends AsyncTask<String, Void, ParsedResponse> {

        /**
         * Runs on the background thread with the arguments given to executeOnExecutor; each
         * subclass picks the Soap call.
         */
        abstract ParsedResponse call(String[] params);

        /**
         * Runs on the main thread. A JSONException thrown by this method or an override is caught
         * in onPostExecute and shown as a loading problem.
         */
        void onSuccess(JSONObject reply) throws JSONException {
            showRequest(reply);
        }

        @Override
        protected ParsedResponse doInBackground(String... params) {
            return call(params);
        }

        @Override
        protected void onPostExecute(ParsedResponse p) {
            // An error flag and an empty reply text are both treated as no internet.
            String result = (String) p.o;
            if (p.error || TextUtils.isEmpty(result)) {
                showMessage(getString(R.string.text_no_internet));
                return;
            }
            try {
                JSONObject reply = new JSONObject(result);
                // status is compared as the text "200". A missing status or status_message key
                // throws and shows the loading-problem message.
                if (reply.getString("status").equals("200")) {
                    onSuccess(reply);
                } else {
                    showMessage(reply.getString("status_message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showMessage(getString(R.string.prblm_loading_data));
            }
        }
    }
}
