/*
 * Drives the main NavigationActivity under Robolectric after the base test's sign-in, and checks
 * what it shows, starts and sends to the fake server. Each test builds the screen through
 * mainScreen, which waits until the menu adapter holds five entries, so that menu rows 0 to 4 can
 * then be tapped by index. Results are read from Robolectric shadows of the application (started
 * and stopped services, scheduled alarms, started activities) and from the server's driver and
 * vehicle records.
 */
package com.ixnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import com.ixnolix.Constants.SetupServiceConstants;
import com.ixnolix.service.DriverLocationService;
import com.ixnolix.start.AppRunner;
import com.ixnolix.utils.SharedpreferenceValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen with its menu, online switch, set-up and service, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends DriverAppTest {

    /**
     * Signs in before the screen is built. The wait for five menu items matters because tapMenu
     * indexes children 0 to 4, and getChildAt on an empty list returns null.
     */
    private NavigationActivity mainScreen() throws Exception {
        signIn();
        final NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        AppRunner.waitFor(() -> menu(main).getAdapter().getItemCount() == 5);
        return main;
    }

    /**
     * A RecyclerView creates its rows only during layout, so measuring it and laying it out in a
     * 480 by 2000 frame makes all five rows exist before getChildAt is used. This is redone on
     * every call, so rows added since the last call are placed too.
     */
    private static RecyclerView menu(NavigationActivity main) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_menu);
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 2000);
        return menu;
    }

    /**
     * Position follows the adapter order as laid out; the tap goes to the menu_item_holder view
     * inside that row.
     */
    private static void tapMenu(NavigationActivity main, int position) {
        tap(menu(main).getChildAt(position).findViewById(R.id.menu_item_holder));
    }

    /**
     * Checks the driver and vehicle labels and that the first service started is
     * DriverLocationService. It then runs the service with the set-up intent and expects three
     * stored cancellation reasons, the last titled Others.
     */
    @Test
    public void theMainScreenShowsTheDriverRunsTheSetUpAndStartsTheService() throws Exception {
        NavigationActivity main = mainScreen();
        assertEquals("Omar Haddad", text(main, R.id.txt_driver_name));
        assertEquals("Isuzu NPR Flatbed D 45821", text(main, R.id.txt_vehicle));
        assertTrue(SetupServiceConstants.SUPPORT_JSON.contains("Payments"));
        // An alarm is already scheduled once the screen is up; the logout test later checks that
        // none remains.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // getNextStartedService removes the intent it returns, so this call consumes the first
        // start and the next call returns the one after it.
        assertEquals(DriverLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent withSetUp = shadowOf(app).getNextStartedService();
        // Robolectric does not run started services by itself, so the service is created and given
        // onStartCommand by hand, with flags 0 and start id 1.
        Robolectric.buildService(DriverLocationService.class, withSetUp).create().startCommand(0, 1);
        assertEquals(3, SharedpreferenceValue.getCancellationReasonList(app).size());
        assertEquals("Others", SharedpreferenceValue.getCancellationReasonList(app).get(2).getTitle());
    }

    /**
     * Each tap flips the toggle, and waiting for the checked state lets the call behind it finish
     * before the driver 1 record is read; the server's status goes from online to offline.
     */
    @Test
    public void theSwitchTakesTheDriverOnlineAndOffline() throws Exception {
        NavigationActivity main = mainScreen();
        final ToggleButton online = (ToggleButton) main.findViewById(R.id.toggle_online);
        tap(online);
        AppRunner.waitFor(online::isChecked);
        assertEquals("online", server.driver("1").get("driver_status").getAsString());
        tap(online);
        AppRunner.waitFor(() -> !online.isChecked());
        assertEquals("offline", server.driver("1").get("driver_status").getAsString());
    }

    /**
     * The first three menu rows open history, notifications and support, in that order. Row 3
     * opens the terms page through ACTION_VIEW on the server's base URL.
     */
    @Test
    public void theMenuOpensHistoryNotificationsSupportAndWebPages() throws Exception {
        NavigationActivity main = mainScreen();
        Class<?>[] screens = {HistoryActivity.class, NotificationActivity.class, SupportActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tapMenu(main, i);
            // getNextStartedActivity removes what it returns, so each pass of the loop sees only
            // the activity started by its own tap.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tapMenu(main, 3);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.getBaseUrl() + "/pages/terms.html", web.getDataString());
    }

    /**
     * Row 4 is logout. Afterwards the stored user and vehicle are gone, the server has dropped
     * driver 1's api_key and cleared vehicle 11's driver, the location service is stopped and no
     * alarm remains.
     */
    @Test
    public void logoutSignsOffAndClearsTheStoredUserAndVehicle() throws Exception {
        final NavigationActivity main = mainScreen();
        tapMenu(main, 4);
        // The test waits rather than checking at once, so that the asynchronous work behind the
        // tap can finish before the login screen is looked for.
        AppRunner.waitFor(() -> startedActivity(main) != null);
        assertEquals(LoginActivity.class, startedActivity(main));
        assertNull(SharedpreferenceValue.getUserDetail(app));
        assertNull(SharedpreferenceValue.getVehicle(app));
        assertFalse(server.driver("1").has("api_key"));
        assertEquals("", server.vehicle("11").get("id_driver").getAsString());
        assertEquals(DriverLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
