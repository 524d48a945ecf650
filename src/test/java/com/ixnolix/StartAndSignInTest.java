/*
 * Covers the way from app start to the main screen: the splash screen's start-up checks and where
 * they lead, the push-token service, device registration on the login screen, the location
 * permission prompt, login, the vehicle choice and the no-internet dialog. Each test builds
 * activities under Robolectric against the base test's fake server. Outcomes are read from started
 * activities and services, shared preferences, toasts, dialogs and server records. Failure cases
 * are set up before the activity is built, by editing server data or turning the connection off.
 */
package com.ixnolix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixnolix.model.User;
import com.ixnolix.model.Vehicle;
import com.ixnolix.service.FirebaseInitIdService;
import com.ixnolix.start.AppRunner;
import com.ixnolix.utils.Config;
import com.ixnolix.utils.SharedpreferenceValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Start, push token, device registration, login, vehicle choice, and the no-internet prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest extends DriverAppTest {

    /**
     * Builds and fully sets up a new splash screen; each call creates another instance.
     */
    private SplashScreenActivity splash() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /**
     * The interval is first set to 1, so reading 10000 afterwards shows that the start wrote the
     * server's dynamic value into Config and did not leave the earlier value.
     */
    @Test
    public void startOnAFreshInstallAppliesTheDynamicVariablesAndOpensLogin() throws Exception {
        Config.HEARTBEAT_TIME_INTERVAL = 1;
        final SplashScreenActivity splash = splash();
        AppRunner.waitFor(() -> startedActivity(splash) != null);
        assertEquals(LoginActivity.class, startedActivity(splash));
        assertEquals(10000, Config.HEARTBEAT_TIME_INTERVAL);
    }

    /**
     * Blanks the heartbeat_time_interval entry in the server's dynamic_variables. The start must
     * still reach the login screen, even though the blank value cannot be parsed as a number.
     */
    @Test
    public void aVariableThatIsNotANumberDoesNotStopTheStart() throws Exception {
        for (JsonElement variable : server.data().getAsJsonArray("dynamic_variables")) {
            if (variable.getAsJsonObject().get("variable_identifier").getAsString().equals("heartbeat_time_interval")) {
                variable.getAsJsonObject().addProperty("value", "");
            }
        }
        final SplashScreenActivity splash = splash();
        AppRunner.waitFor(() -> startedActivity(splash) != null);
        assertEquals(LoginActivity.class, startedActivity(splash));
    }

    /**
     * Two dialogs are built with different messages and only the first is shown. Its message must
     * still be its own, so building a later ConfirmationDialog must not change the texts of an
     * earlier one.
     */
    @Test
    public void eachConfirmationDialogShowsItsOwnTexts() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        ConfirmationDialog first = new ConfirmationDialog(screen, "", "Please try again", "Retry", null) {
            public void onPositiveClick() {
            }

            public void onNegativeClick() {
            }
        };
        new ConfirmationDialog(screen, "", "Update now", "OK", null) {
            public void onPositiveClick() {
            }

            public void onNegativeClick() {
            }
        };
        first.show();
        assertEquals("Please try again", dialogMessage());
    }

    /**
     * With a user and vehicle stored by signIn, the splash screen goes straight to the main
     * screen.
     */
    @Test
    public void startWithAStoredUserAndVehicleOpensTheMainScreen() throws Exception {
        signIn();
        final SplashScreenActivity splash = splash();
        AppRunner.waitFor(() -> startedActivity(splash) != null);
        assertEquals(NavigationActivity.class, startedActivity(splash));
    }

    /**
     * A min_app_version of 2.0 on the server makes the start show the update dialog. After a 300
     * ms settle no activity has been started, so the start stops at the dialog.
     */
    @Test
    public void anExpiredVersionShowsOnlyTheUpdateDialog() throws Exception {
        server.data().addProperty("min_app_version", "2.0");
        final SplashScreenActivity splash = splash();
        AppRunner.waitFor(() -> AppRunner.showingDialog() != null);
        assertEquals(app.getString(R.string.plz_update_app), dialogMessage());
        AppRunner.settle(300);
        assertNull(startedActivity(splash));
    }

    /**
     * With the connection off, the start shows the no-internet dialog. Pressing its confirm button
     * once the connection is back repeats the start, which then opens login.
     */
    @Test
    public void anUnreachableServerOffersRetryWhichAsksAgain() throws Exception {
        setOnline(false);
        final SplashScreenActivity splash = splash();
        AppRunner.waitFor(() -> AppRunner.showingDialog() != null);
        assertEquals(app.getString(R.string.text_no_internet), dialogMessage());

        setOnline(true);
        tap(AppRunner.showingDialog().findViewById(R.id.confirm));
        AppRunner.waitFor(() -> startedActivity(splash) != null);
        assertEquals(LoginActivity.class, startedActivity(splash));
    }

    /**
     * The splash screen starts FirebaseInitIdService, which the test runs by hand. The service
     * stores a firebase key in the firebase preferences and posts the instance token for the test
     * device id. A second splash screen, built afterwards, starts no service.
     */
    @Test
    public void thePushTokenIsPostedOnceOnTheFirstStart() throws Exception {
        SplashScreenActivity splash = splash();
        Intent tokenService = shadowOf(app).getNextStartedService();
        assertEquals(FirebaseInitIdService.class.getName(), tokenService.getComponent().getClassName());
        Robolectric.buildService(FirebaseInitIdService.class, tokenService).create().startCommand(0, 1);
        final SharedPreferences firebase = app.getSharedPreferences("firebase", 0);
        AppRunner.waitFor(() -> firebase.contains("firebase"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.token(AppRunner.DEVICE_ID));

        splash.finish();
        splash();
        // The first intent was already removed by getNextStartedService, so this null refers only
        // to the second start.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Builds the login screen and waits until device registration has stored id_device in the Ping
     * preferences.
     */
    private LoginActivity login() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final SharedPreferences ping = app.getSharedPreferences("Ping", 0);
        AppRunner.waitFor(() -> ping.contains("id_device"));
        return login;
    }

    /**
     * Registration stores device id 1 and a non-empty api_key. After a second login screen and 300
     * ms, the stored id is still 1.
     */
    @Test
    public void theLoginScreenRegistersTheDeviceOnce() throws Exception {
        login();
        SharedPreferences ping = app.getSharedPreferences("Ping", 0);
        assertEquals("1", ping.getString("id_device", ""));
        assertFalse(ping.getString("api_key", "").isEmpty());

        Robolectric.buildActivity(LoginActivity.class).setup();
        AppRunner.settle(300);
        assertEquals("1", ping.getString("id_device", ""));
    }

    /**
     * With both location permissions denied, the screen first shows a rationale dialog. Its
     * positive button then requests fine and coarse location, in that order.
     */
    @Test
    public void theLoginScreenAsksForLocation() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to grant access to GPS, Location", shadowOf(rationale).getMessage().toString());
        tap(rationale.getButton(DialogInterface.BUTTON_POSITIVE));
        AppRunner.settle(50);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(login).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * A ping made while offline shows the no-internet dialog; confirming once the connection is
     * back repeats it until id_device is stored.
     */
    @Test
    public void aFailedPingOffersRetry() throws Exception {
        setOnline(false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppRunner.waitFor(() -> app.getString(R.string.text_no_internet).equals(dialogMessage()));
        setOnline(true);
        tap(AppRunner.showingDialog().findViewById(R.id.confirm));
        final SharedPreferences ping = app.getSharedPreferences("Ping", 0);
        AppRunner.waitFor(() -> ping.contains("id_device"));
    }

    /**
     * Fills both fields and taps login without waiting, so each caller waits for the outcome it
     * expects.
     */
    private void typeAndLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        tap(login.findViewById(R.id.btn_login));
    }

    /**
     * An empty password gives a toast. A wrong password gets the server's refusal as the dialog
     * text. Neither case opens a screen or stores a user.
     */
    @Test
    public void loginNeedsBothFieldsAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = login();
        typeAndLogin(login, "driver1", "");
        assertEquals("Please check your username and password", ShadowToast.getTextOfLatestToast());

        typeAndLogin(login, "driver1", "wrong");
        AppRunner.waitFor(() -> "Invalid username or password".equals(dialogMessage()));
        assertNull(startedActivity(login));
        assertNull(SharedpreferenceValue.getUserDetail(app));
    }

    /**
     * A correct login opens SelectVehicleActivity with three vehicles in the KEY_VEHICLES extra.
     * The stored user JSON holds driver id 1 and the api_key the server now has for that driver.
     */
    @Test
    public void loginStoresTheUserAndOpensTheVehicleChoiceWithTheDriversVehicles() throws Exception {
        final LoginActivity login = login();
        typeAndLogin(login, "driver1", "tow123");
        AppRunner.waitFor(() -> startedActivity(login) != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectVehicleActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Vehicle> vehicles = next.getParcelableArrayListExtra(SelectVehicleActivity.KEY_VEHICLES);
        assertEquals(3, vehicles.size());
        User user = new Gson().fromJson(SharedpreferenceValue.getUserDetail(app), User.class);
        assertEquals("1", user.id_driver);
        assertEquals(server.driver("1").get("api_key").getAsString(), user.api_key);
    }

    /**
     * Logs in with the correct password and returns the vehicle choice screen that the login
     * started.
     */
    private SelectVehicleActivity vehicleChoice() throws Exception {
        final LoginActivity login = login();
        typeAndLogin(login, "driver1", "tow123");
        AppRunner.waitFor(() -> startedActivity(login) != null);
        return (SelectVehicleActivity) AppRunner.next(login);
    }

    /**
     * Lays the list out in a 480 by 2000 frame on every call, because searching changes the rows
     * and getChildAt only sees rows placed by the last layout.
     */
    private static RecyclerView vehicleList(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvVehicles);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Typing narrows the list as the text changes. Each of the two searches leaves one vehicle,
     * the second leaving the one named in the check, and clearing the text restores all three.
     */
    @Test
    public void theSearchNarrowsTheVehiclesByModelOrPlate() throws Exception {
        SelectVehicleActivity choice = vehicleChoice();
        EditText search = (EditText) choice.findViewById(R.id.etVehicle);
        search.setText("canter");
        assertEquals(1, vehicleList(choice).getAdapter().getItemCount());
        search.setText("11907");
        assertEquals(1, vehicleList(choice).getAdapter().getItemCount());
        assertEquals("Hino 300 Flatbed", text(vehicleList(choice).getChildAt(0), R.id.txtVehicleName));
        search.setText("");
        assertEquals(3, vehicleList(choice).getAdapter().getItemCount());
    }

    /**
     * Tapping row 2 and pressing next gives the select-vehicle toast, so that tap leaves no
     * vehicle selected. Vehicle 11 is then given to driver 2 on the server, and choosing row 0
     * gets the server's in-use refusal with no vehicle stored.
     */
    @Test
    public void nextNeedsASelectedVehicleAndShowsARefusal() throws Exception {
        SelectVehicleActivity choice = vehicleChoice();
        tap(vehicleList(choice).getChildAt(2));
        tap(choice.findViewById(R.id.btnNext));
        assertEquals("Please select vehicle", ShadowToast.getTextOfLatestToast());

        server.vehicle("11").addProperty("id_driver", "2");
        tap(vehicleList(choice).getChildAt(0));
        tap(choice.findViewById(R.id.btnNext));
        AppRunner.waitFor(() -> "This vehicle is in use by another driver.".equals(dialogMessage()));
        assertNull(SharedpreferenceValue.getVehicle(app));
    }

    /**
     * Choosing row 1 and pressing next assigns vehicle 12 to driver 1 on the server, stores it as
     * the vehicle and opens the main screen.
     */
    @Test
    public void anAcceptedVehicleIsStoredAndTheMainScreenOpens() throws Exception {
        final SelectVehicleActivity choice = vehicleChoice();
        tap(vehicleList(choice).getChildAt(1));
        tap(choice.findViewById(R.id.btnNext));
        AppRunner.waitFor(() -> startedActivity(choice) != null);
        assertEquals(NavigationActivity.class, startedActivity(choice));
        assertEquals("12", SharedpreferenceValue.getVehicle(app).id_vehicle);
        assertEquals("1", server.vehicle("12").get("id_driver").getAsString());
    }

    /**
     * The prompt follows the connection without any tap: 100 ms after going offline the
     * no-internet dialog is up, and 100 ms after coming back no dialog is showing.
     */
    @Test
    public void theNoInternetPromptShowsWhileOfflineAndGoesWhenTheConnectionReturns() throws Exception {
        login();
        setOnline(false);
        AppRunner.settle(100);
        assertEquals(app.getString(R.string.text_no_internet), dialogMessage());
        setOnline(true);
        AppRunner.settle(100);
        assertNull(AppRunner.showingDialog());
    }

    /**
     * Reads a label inside a given row view; the inherited text is used with an activity instead.
     */
    private static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
