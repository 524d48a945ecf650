/*
 * Follows booking 101 through the main screen while the location service runs on Robolectric's
 * main looper. openMainScreen signs in, marks driver 1 online on the fake server, builds the
 * screen and starts the service by hand. From then on, heartbeat moves the looper clock forward by
 * one heartbeat interval, and the tests wait on screen text and read the booking back from the
 * server. The field main is shared by every helper, so openMainScreen must come first in each
 * test.
 */
package com.ixnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.ixnolix.model.HistoryRecyclerModel;
import com.ixnolix.service.DriverLocationService;
import com.ixnolix.start.AppRunner;
import com.ixnolix.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The main screen driven by the location service's heartbeats: an incoming request, serving it
 * step by step, cancelling, and the invoice, payment and rating.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFlowTest extends DriverAppTest {

    /**
     * Set by openMainScreen and read by every helper below; it is null until then.
     */
    private NavigationActivity main;

    /** The main screen of driver1, online, with the location service it starts running. */
    private void openMainScreen() throws Exception {
        // Set before anything starts, because heartbeat idles by this same value.
        Config.HEARTBEAT_TIME_INTERVAL = 10000;
        signIn();
        server.driver("1").addProperty("driver_status", "online");
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The first started service is discarded; the intent after it is the set-up start that is
        // used to run the service.
        shadowOf(app).getNextStartedService();
        final Intent[] withSetUp = new Intent[1];
        // A one-element array lets the lambda keep the intent it finds, since a lambda can only
        // capture an effectively final local.
        AppRunner.waitFor(() -> (withSetUp[0] = shadowOf(app).getNextStartedService()) != null);
        Robolectric.buildService(DriverLocationService.class, withSetUp[0]).create().startCommand(0, 1);
        // Idling the main looper for 500 ms runs whatever has been posted with a delay up to that
        // long after the service starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void heartbeat() {
        // idleFor moves Robolectric's main-looper clock forward and runs every task due by then,
        // so one call covers one Config.HEARTBEAT_TIME_INTERVAL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.HEARTBEAT_TIME_INTERVAL));
    }

    private void waitForText(final int id, final String text) throws Exception {
        AppRunner.waitFor(() -> text.equals(text(main, id)));
    }

    /**
     * Waits for the incoming request's customer, accepts it, and waits until the step button reads
     * start_trip, which later tests use as the state after acceptance.
     */
    private void acceptSaraKhan() throws Exception {
        waitForText(R.id.txt_customer, "Sara Khan");
        tap(main.findViewById(R.id.btn_accept));
        waitForText(R.id.btn_next_step, main.getString(R.string.start_trip));
    }

    /**
     * The estimate must match the AED amount pattern. substring(14) cuts the 14 characters of
     * "Estimate: AED ", so that only the number is parsed: "Estimate: AED 187.50" gives 187.50,
     * which must exceed 150.
     */
    @Test
    public void anIncomingRequestShowsTheCustomerAddressServicesAndEstimate() throws Exception {
        openMainScreen();
        waitForText(R.id.txt_customer, "Sara Khan");
        waitForText(R.id.txt_pickup_address, "Sheikh Zayed Road, Trade Centre 1, Dubai");
        assertEquals("Towing", text(main, R.id.txt_services));
        AppRunner.waitFor(() -> text(main, R.id.txt_estimate).matches("Estimate: AED \\d+\\.\\d\\d"));
        assertTrue(Double.parseDouble(text(main, R.id.txt_estimate).substring(14)) > 150);
    }

    /** The device's geocoder, which knows one place that the web lookup does not. */
    @Implements(Geocoder.class)
    public static class JebelAliGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for tests that list this shadow. Coordinates within
         * 0.001 degrees of 24.98, 55.06 on both axes get one English address; any others get an
         * empty list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Jebel Ali Village");
            address.setLocality("Dubai");
            address.setCountryName("United Arab Emirates");
            // For example, 24.9800 and 55.0600, the values the next test stores on booking 101,
            // differ by 0 and match, while a latitude of 24.99 differs by 0.01 and gets the empty
            // list.
            boolean there = Math.abs(latitude - 24.98) < 0.001 && Math.abs(longitude - 55.06) < 0.001;
            return there ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    /**
     * The booking's coordinates are overwritten before the screen opens. The pickup text must
     * therefore come from the shadow geocoder, with address line, locality and country joined by
     * commas.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = JebelAliGeocoder.class)
    public void withoutAWebAddressThePickupIsNamedByTheDevicesGeocoder() throws Exception {
        server.booking("101").addProperty("user_lat", "24.9800");
        server.booking("101").addProperty("user_long", "55.0600");
        openMainScreen();
        waitForText(R.id.txt_pickup_address, "Jebel Ali Village, Dubai, United Arab Emirates");
    }

    /**
     * After acceptance the server's booking 101 is on_progress, its driver_starting_lat holds the
     * reported latitude 25.21, and the screen shows the workshop destination.
     */
    @Test
    public void acceptingTakesTheRequestFromWhereTheDriverIsAndShowsTheWorkshop() throws Exception {
        openMainScreen();
        acceptSaraKhan();
        JsonObject booking = server.booking("101");
        assertEquals("on_progress", booking.get("request_status").getAsString());
        assertEquals("25.21", booking.get("driver_starting_lat").getAsString());
        waitForText(R.id.txt_workshop, "To: Al Quoz Auto Care, Street 8, Al Quoz 3, Dubai");
    }

    /**
     * Rejecting leaves booking 101 pending on the server and puts the screen back to waiting. Only
     * after one more heartbeat does the next request, with another customer, appear.
     */
    @Test
    public void rejectingPassesTheRequestOnAndTheNextOneIsOffered() throws Exception {
        openMainScreen();
        waitForText(R.id.txt_customer, "Sara Khan");
        tap(main.findViewById(R.id.btn_reject));
        waitForText(R.id.txt_status, main.getString(R.string.waiting_for_requests));
        assertEquals("pending", server.booking("101").get("request_status").getAsString());
        heartbeat();
        waitForText(R.id.txt_customer, "John Doe");
    }

    /**
     * Marking the booking cancelled on the server before accepting makes the server refuse, and
     * its message becomes the dialog text. With the connection off, rejecting gets no reply and
     * the dialog shows the no-internet string instead.
     */
    @Test
    public void aRefusalShowsTheServersMessageAndNoReplyTheNoInternetText() throws Exception {
        openMainScreen();
        waitForText(R.id.txt_customer, "Sara Khan");
        server.booking("101").addProperty("request_status", "cancelled");
        tap(main.findViewById(R.id.btn_accept));
        AppRunner.waitFor(() -> "This request is no longer available.".equals(dialogMessage()));

        setOnline(false);
        tap(main.findViewById(R.id.btn_reject));
        AppRunner.waitFor(() -> main.getString(R.string.text_no_internet).equals(dialogMessage()));
    }

    /**
     * Walks the step button through arrived, start_service and end_service, each label being what
     * the button reads after a tap. It then moves the device to the workshop before the final tap
     * completes the service.
     */
    @Test
    public void aRequestIsServedStepByStepThenInvoicedPaidAndRated() throws Exception {
        openMainScreen();
        acceptSaraKhan();
        int[] steps = {R.string.arrived, R.string.start_service, R.string.end_service};
        for (int step : steps) {
            tap(main.findViewById(R.id.btn_next_step));
            waitForText(R.id.btn_next_step, main.getString(step));
        }
        AppRunner.moveTo(app, 25.1390, 55.2250); // at the workshop
        heartbeat();
        // Waits until the server's current_lat reads 25.139, which is how 25.1390 comes back from
        // the record, so the server has the new position before the last step; settle(200) then
        // gives the screen time to catch up.
        AppRunner.waitFor(() -> "25.139".equals(server.driver("1").get("current_lat").getAsString()));
        AppRunner.settle(200);
        tap(main.findViewById(R.id.btn_next_step));
        waitForText(R.id.txt_status, main.getString(R.string.service_completed));
        JsonObject booking = server.booking("101");
        // The total must equal the booking's service_cost as the server holds it. The lines start
        // with a 150.00 towing line followed by a distance line, and the towing distance must be
        // over 8.
        AppRunner.waitFor(() -> text(main, R.id.txt_invoice_total).equals("Total: AED " + booking.get("service_cost").getAsString()));
        assertTrue(text(main, R.id.txt_invoice_lines).startsWith("Towing: AED 150.00\nTowing distance: AED "));
        assertTrue(booking.get("towing_distance").getAsDouble() > 8);

        // Cash payment sets is_paid to 1 and reveals the rating panel. The rating of 4 and the
        // note are then sent and stored as user_rating and user_rating_notes.
        tap(main.findViewById(R.id.btn_cash_payment));
        AppRunner.waitFor(() -> main.findViewById(R.id.panel_rating).getVisibility() == View.VISIBLE);
        assertEquals("1", booking.get("is_paid").getAsString());
        ((RatingBar) main.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) main.findViewById(R.id.et_rating_note)).setText("Friendly");
        tap(main.findViewById(R.id.btn_rate));
        waitForText(R.id.txt_status, main.getString(R.string.waiting_for_requests));
        assertEquals("4", booking.get("user_rating").getAsString());
        assertEquals("Friendly", booking.get("user_rating_notes").getAsString());

        // A fresh HistoryActivity must list four records. Index 1 holds booking 101, completed and
        // with the same service_cost as the server.
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        AppRunner.waitFor(() -> history.historyModelList.size() == 4);
        HistoryRecyclerModel served = history.historyModelList.get(1); // after the pre-scheduled one
        assertEquals("101", served.getId_request());
        assertTrue(served.isCompleted());
        assertEquals(booking.get("service_cost").getAsString(), served.getService_cost());
    }

    /**
     * The server is set to record started and arrived already, so the tap meant to send arrival is
     * refused, and the server names service_started as the next step.
     */
    @Test
    public void stepsOutOfOrderAreRefused() throws Exception {
        openMainScreen();
        acceptSaraKhan();
        server.booking("101").addProperty("is_driver_started", "1");
        server.booking("101").addProperty("is_driver_arrived", "1");
        tap(main.findViewById(R.id.btn_next_step));
        AppRunner.waitFor(() -> "The next step of this request is service_started.".equals(dialogMessage()));
    }

    /**
     * Opens the cancel dialog and lays out its reason list in a 480 by 1000 frame, so that its
     * rows exist to be tapped.
     */
    private RecyclerView cancelReasons() {
        tap(main.findViewById(R.id.btn_cancel_request));
        RecyclerView reasons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_cancel_reasons);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 480, 1000);
        return reasons;
    }

    /**
     * The list is laid out again after each tap so that getChildAt reflects the rows as they are
     * after the selection.
     */
    private void selectReason(RecyclerView reasons, int position) {
        tap(reasons.getChildAt(position).findViewById(R.id.llMain));
        reasons.measure(0, 0);
        reasons.layout(0, 0, 480, 1000);
    }

    /**
     * Submitting with nothing chosen gives the select_reason toast. Choosing row 0 and then row 1
     * sends only row 1's reason, so a second choice replaces the first, and the free-text field
     * stays hidden for a listed reason.
     */
    @Test
    public void aRequestIsCancelledWithOneListedReason() throws Exception {
        openMainScreen();
        acceptSaraKhan();
        Dialog dialog;
        RecyclerView reasons = cancelReasons();
        dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.btn_submit_cancel));
        assertEquals(main.getString(R.string.select_reason), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        selectReason(reasons, 0);
        selectReason(reasons, 1);
        assertEquals(View.GONE, dialog.findViewById(R.id.et_other_reason).getVisibility());
        tap(dialog.findViewById(R.id.btn_submit_cancel));
        waitForText(R.id.txt_status, main.getString(R.string.waiting_for_requests));
        assertEquals("Vehicle breakdown", server.booking("101").get("cancellation_reason").getAsString());
    }

    /**
     * Row 2 is the Others entry. Choosing it shows the free-text field, and what is typed there is
     * sent as cancellation_reason while the booking becomes cancelled.
     */
    @Test
    public void othersSendsTheTypedReason() throws Exception {
        openMainScreen();
        acceptSaraKhan();
        RecyclerView reasons = cancelReasons();
        Dialog dialog = ShadowDialog.getLatestDialog();
        selectReason(reasons, 2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.et_other_reason).getVisibility());
        ((EditText) dialog.findViewById(R.id.et_other_reason)).setText("Customer changed plans");
        tap(dialog.findViewById(R.id.btn_submit_cancel));
        waitForText(R.id.txt_status, main.getString(R.string.waiting_for_requests));
        assertEquals("Customer changed plans", server.booking("101").get("cancellation_reason").getAsString());
        assertEquals("cancelled", server.booking("101").get("request_status").getAsString());
    }
}
