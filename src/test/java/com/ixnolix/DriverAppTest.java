/*
 * Base class for the Robolectric tests. Before each test it resets the test server's data and
 * prepares the device with a fixed position. It gives subclasses helpers that sign in through the
 * app's own calls, tap views, read text, read the showing confirmation dialog, find the next
 * started activity, and switch the network. Subclasses call signIn themselves, so a test that
 * skips it runs with no stored user or vehicle.
 */
package com.ixnolix;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.model.ParsedResponse;
import com.ixnolix.model.Vehicle;
import com.ixnolix.start.AppRunner;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.OkHttpClient;
import towserver.TowServer;

/**
 * What the tests share: the server stand-in reset to its data file, a device in Dubai with a
 * GPS fix, and the taps and reads a user makes.
 */
public abstract class DriverAppTest {

    protected TowServer server;
    protected Application app;

    @Before
    public void startServerAndDevice() throws Exception {
        // The server comes from AppRunner. reset restores its data file, so one test's edits do
        // not carry into the next.
        server = AppRunner.server();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // The device starts at 25.2100, 55.2800. The location tests expect the server to receive
        // this as 25.21.
        AppRunner.prepareDevice(app, 25.2100, 55.2800);
    }

    /** Signs driver1 in on vehicle 11 through the app's own calls, as login and vehicle choice store them. */
    protected void signIn() throws Exception {
        // The ping reply gives id_device, which login takes as its fourth argument.
        JSONObject ping = new JSONObject((String) Soap.postPing(app, new String[]{AppRunner.DEVICE_ID, "Android", "14", "test"}).o);
        ParsedResponse login = Soap.login(app, new OkHttpClient(), new String[]{"driver1", "tow123", "partner", ping.getString("id_device")});
        JSONObject user = new JSONObject((String) login.o).getJSONObject("user");
        // The user JSON is stored as the login screen would store it, so screens that read the
        // user detail find api_key and api_secret.
        SharedpreferenceValue.putUserDetail(user.toString(), app);
        // The first vehicle in the user's list is chosen. The server is told of the choice before
        // the vehicle is stored locally.
        Vehicle vehicle = new Gson().fromJson(user.getJSONArray("vehicle_list").getJSONObject(0).toString(), Vehicle.class);
        Soap.postSelectedVehicle(app, new OkHttpClient(), user.getString("api_key"), user.getString("api_secret"), "1", vehicle.id_vehicle);
        SharedpreferenceValue.putVehicle(app, vehicle);
    }

    protected static void tap(View view) {
        // Fails with a clear assertion on a missing view rather than a NullPointerException from
        // performClick.
        assertNotNull(view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the ConfirmationDialog on screen, or null. */
    protected static String dialogMessage() {
        Dialog dialog = AppRunner.showingDialog();
        // Any other kind of dialog, or no dialog at all, gives null.
        return dialog instanceof ConfirmationDialog ? ((TextView) dialog.findViewById(R.id.messgetext)).getText().toString() : null;
    }

    protected static Class<?> startedActivity(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // Gives null when nothing was started. An intent with no component gives Object.class, so
        // the caller still sees that something started.
        return intent == null ? null : intent.getComponent() == null ? Object.class : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A started class name the test classpath cannot load stops the test with an error.
            throw new IllegalStateException(e);
        }
    }

    /** The device's network goes down or comes back, and Android broadcasts it. */
    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, Utils.connectionAvailable returns false. A connected Wi-Fi
        // network makes it true again.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The broadcast lets receivers of CONNECTIVITY_ACTION react at once instead of at their
        // next check.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
