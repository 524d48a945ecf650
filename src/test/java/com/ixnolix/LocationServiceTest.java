/*
 * Starts DriverLocationService as the main screen would, then advances main-looper time to fire
 * heartbeats and moves the device to check what the test server receives. A receiver registered
 * for MY_ACTION collects each heartbeat reply. The wait helpers need both the server's heartbeat
 * count and the reply count to reach a target, since the call runs off the main thread and its
 * reply comes back through a broadcast. Booking 101 is the driver's active request.
 * acceptBooking101 marks it accepted on the server before the service starts, which the
 * offline-batch and toll tests rely on.
 */
package com.ixnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixnolix.model.User;
import com.ixnolix.service.DriverLocationService;
import com.ixnolix.start.AppRunner;
import com.ixnolix.utils.Config;
import com.ixnolix.utils.DBHelper;
import com.ixnolix.utils.SharedpreferenceValue;
import com.ixnolix.utils.Soap;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The location service's heartbeats, its offset rule and offline batch, the pre-scheduled
 * notification, and toll gates.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends DriverAppTest {

    /**
     * Each heartbeat reply the service broadcasts, in arrival order.
     */
    private final List<String> replies = new ArrayList<>();
    private ServiceController<DriverLocationService> service;

    /** The service as the main screen starts it: signed in, online, with the set-up reply. */
    private void startService() throws Exception {
        // Config fields are static and outlive a test, so the interval is set back to 10 seconds
        // before each start.
        Config.HEARTBEAT_TIME_INTERVAL = 10000;
        signIn();
        // The service is started for a driver the server sees as online.
        server.driver("1").addProperty("driver_status", "online");
        User user = new Gson().fromJson(SharedpreferenceValue.getUserDetail(app), User.class);
        // The set-up reply is fetched through the app's own call and passed to the service in its
        // start intent.
        String setUp = (String) Soap.setUpService(app, new OkHttpClient(), user.api_key, user.api_secret, "1").o;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getStringExtra(NavigationActivity.EXTRA_RESULT));
            }
        }, new IntentFilter(DriverLocationService.MY_ACTION));
        service = Robolectric.buildService(DriverLocationService.class,
                new Intent(app, DriverLocationService.class).putExtra(DriverLocationService.EXTRA_SETUP_SERVICE, setUp))
                .create().startCommand(0, 1);
        // Half a second of main-looper time lets the service's first scheduled work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForHeartbeat(1);
    }

    private int heartbeats() {
        JsonObject driver = server.driver("1");
        // The server keeps the heartbeat count on the driver record. A missing field means no
        // heartbeat has arrived yet.
        return driver.has("heartbeats") ? driver.get("heartbeats").getAsInt() : 0;
    }

    /** Waits for the count of heartbeats and for the reply to reach the main screen. */
    private void waitForHeartbeat(final int count) throws Exception {
        AppRunner.waitFor(() -> heartbeats() >= count && replies.size() >= count);
    }

    private void nextHeartbeat() throws Exception {
        // The target is based on replies rather than the server's count, so a heartbeat sent but
        // not yet answered is not counted as done.
        int count = replies.size() + 1;
        // One interval of main-looper time fires the next scheduled heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.HEARTBEAT_TIME_INTERVAL));
        waitForHeartbeat(count);
    }

    private String serverLatitude() {
        return server.driver("1").get("current_lat").getAsString();
    }

    private void acceptBooking101() {
        JsonObject booking = server.booking("101");
        // These three fields mark request 101 as taken by driver1.
        booking.addProperty("request_status", "on_progress");
        booking.addProperty("accepted_driver", "1");
        booking.addProperty("is_accepted", "1");
    }

    @Test
    public void heartbeatsCarryTheFixAndTheRepliesReachTheMainScreen() throws Exception {
        startService();
        // The prepared position 25.2100 arrives and is stored as 25.21.
        assertEquals("25.21", serverLatitude());
        // The first reply carries request 101 as the active request.
        assertTrue(replies.get(0).contains("\"active_request\":{\"id_request\":\"101\""));
        nextHeartbeat();
        assertEquals(2, heartbeats());
    }

    @Test
    public void aFixWithinTheOffsetOfTheLastOneSentGoesOutEmpty() throws Exception {
        startService();
        // 25.21004 lies about 4 m north of 25.21, under the 10 m offset, so this heartbeat sends
        // empty coordinates and the server keeps 25.21.
        AppRunner.moveTo(app, 25.21004, 55.2800);
        nextHeartbeat();
        assertEquals("25.21", serverLatitude());
        // 25.2110 lies about 111 m from 25.21, beyond the offset, so it is sent.
        AppRunner.moveTo(app, 25.2110, 55.2800);
        nextHeartbeat();
        assertEquals("25.211", serverLatitude());
    }

    @Test
    public void fixesTakenOfflineDuringARequestAreSentAsOneBatchLater() throws Exception {
        acceptBooking101();
        startService();
        // From here on, fixes are saved with offline_flag 1.
        setOnline(false);
        AppRunner.moveTo(app, 25.2000, 55.2700);
        AppRunner.moveTo(app, 25.2010, 55.2710);
        DBHelper db = new DBHelper(app);
        // Both moves were stored as unsent offline fixes.
        assertEquals(2, db.getLatLng(true).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.HEARTBEAT_TIME_INTERVAL)); // offline: nothing is sent
        AppRunner.settle(200);
        // Only the first heartbeat reached the server. The one due while offline was not sent.
        assertEquals(1, heartbeats());
        setOnline(true);
        // Back online, the next heartbeat sends both stored fixes as one batch, and they are
        // marked sent.
        nextHeartbeat();
        assertEquals(2, server.driver("1").get("offline_coordinates_received").getAsInt());
        assertEquals(0, db.getLatLng(true).size());

        // Once the request ends on the server, the next heartbeat empties the table, so sent fixes
        // with flag 0 are gone too.
        server.booking("101").addProperty("request_status", "cancelled");
        nextHeartbeat();
        assertEquals(0, db.getLatLng(false).size());
    }

    @Test
    public void aHeartbeatWithoutAFixLeavesTheOfflinePointsPending() throws Exception {
        acceptBooking101();
        startService();
        setOnline(false);
        AppRunner.moveTo(app, 25.2000, 55.2700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.HEARTBEAT_TIME_INTERVAL)); // offline: nothing is sent
        AppRunner.settle(200);
        setOnline(true);
        // Removing the last known GPS location leaves the heartbeat with no fix, and the one
        // offline point must stay unsent.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        nextHeartbeat();
        assertEquals(1, new DBHelper(app).getLatLng(true).size());
    }

    @Test
    public void aHeartbeatThatReturnsAfterTheServiceStopsSchedulesNoOther() throws Exception {
        startService();
        // This fires the second heartbeat. Its network call runs off the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.HEARTBEAT_TIME_INTERVAL));
        long end = System.currentTimeMillis() + 15000;
        // Polls real time for up to 15 s until the server counts the second heartbeat. The looper
        // is not idled meanwhile, so the reply stays queued.
        while (heartbeats() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the heartbeat is out; its reply waits for the main looper
        }
        // The service is destroyed while that reply is still pending.
        service.destroy();
        // The late reply is delivered after the service is gone.
        waitForHeartbeat(2);
        // Another full interval: a heartbeat rescheduled by the late reply would show up as a
        // third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.HEARTBEAT_TIME_INTERVAL));
        AppRunner.settle(300);
        assertEquals(2, heartbeats());
    }

    @Test
    public void preScheduledRequestsAreNotifiedOnlyInTheBackground() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        startService();
        // Before the process is reported as backgrounded, no notification with id 1 is posted.
        assertNull(shadowOf(notifications).getNotification(1));

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED reports the app's own process as in the background.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        nextHeartbeat();
        // The next heartbeat, with the app now in the background, posts notification 1.
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void aTollGateIsReportedOnceWhileARequestIsAccepted() throws Exception {
        acceptBooking101();
        startService();
        AppRunner.moveTo(app, 25.2300, 55.3400); // outside every gate
        AppRunner.moveTo(app, 25.2370, 55.3400); // inside Al Garhoud
        // Entering the gate area reports one pass for booking 101.
        AppRunner.waitFor(() -> server.booking("101").getAsJsonArray("tolls_passed").size() == 1);
        // A second fix inside the same gate must not report it again.
        AppRunner.moveTo(app, 25.2371, 55.3401);
        // Some real time is left for any second report to arrive before counting.
        AppRunner.settle(300);
        assertEquals(1, server.booking("101").getAsJsonArray("tolls_passed").size());
        assertEquals("31", server.booking("101").getAsJsonArray("tolls_passed").get(0).getAsJsonObject().get("id_toll").getAsString());
    }

    @Test
    public void aRefusedTollPassIsKeptInTheTollList() throws Exception {
        acceptBooking101();
        startService();
        // With request 101 cancelled on the server, the toll pass for it is refused.
        server.booking("101").addProperty("request_status", "cancelled");
        AppRunner.moveTo(app, 25.1160, 55.2000); // inside Al Barsha
        // The refused pass is kept locally with its gate id and request id.
        AppRunner.waitFor(() -> SharedpreferenceValue.getTollIdList(app) != null);
        assertEquals("32", SharedpreferenceValue.getTollIdList(app).get(0).id_toll);
        assertEquals("101", SharedpreferenceValue.getTollIdList(app).get(0).serviceid);
    }

    @Test
    public void theTollFlagsClearWhenTheRequestEnds() throws Exception {
        acceptBooking101();
        startService();
        AppRunner.moveTo(app, 25.2370, 55.3400);
        AppRunner.waitFor(() -> server.booking("101").getAsJsonArray("tolls_passed").size() == 1);

        // Request 101 ends at the next heartbeat, then 102 is accepted at the one after.
        server.booking("101").addProperty("request_status", "cancelled");
        nextHeartbeat();
        JsonObject next = server.booking("102");
        next.addProperty("request_status", "on_progress");
        next.addProperty("accepted_driver", "1");
        nextHeartbeat();
        // A fix inside gate 31 again now counts for request 102. This only happens if the
        // passed-gate flags were cleared when 101 ended.
        AppRunner.moveTo(app, 25.2371, 55.3401);
        AppRunner.waitFor(() -> server.booking("102").getAsJsonArray("tolls_passed").size() == 1);
    }
}
