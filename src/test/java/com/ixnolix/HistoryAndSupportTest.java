/*
 * Drives the history list, its three detail screens and the Support screen through the UI, and
 * checks them against the test server's bookings. Most tests sign in, open the main screen, wait
 * for its menu and tap an item. List tests wait until the adapter holds the expected count before
 * reading rows, because the data arrives asynchronously. By default driver1 has three bookings,
 * 90, 91 and 103. Tests add bookings to the server data, remove them or null out their fields
 * before the screen is opened.
 */
package com.ixnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.ixnolix.model.History;
import com.ixnolix.start.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * History and its detail screens, and Support.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndSupportTest extends DriverAppTest {

    /** The main screen, then the menu item at the given position, as the driver opens it. */
    private Activity fromMenu(int position) throws Exception {
        // Signing in first stores the user and vehicle that the main screen reads.
        signIn();
        final NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        final RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_menu);
        // The menu fills asynchronously, so the test waits for all five items before any row
        // exists to tap.
        AppRunner.waitFor(() -> menu.getAdapter().getItemCount() == 5);
        // Robolectric lays nothing out on its own, so the list is measured and laid out by hand to
        // create its child rows. 2000 px is tall enough for every item.
        menu.measure(0, 0);
        menu.layout(0, 0, 480, 2000);
        // position indexes the laid-out children. This matches the adapter position only because
        // every row fits on screen.
        tap(menu.getChildAt(position).findViewById(R.id.menu_item_holder));
        // Returns the screen that the tap opened from the main activity.
        return AppRunner.next(main);
    }

    private static RecyclerView rows(Activity history) {
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.history_recycler_view);
        // The width is exactly 480. A height spec of 0 means UNSPECIFIED, so each row takes its
        // natural height.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        // 4000 px is tall enough to lay out all five rows of the longest test.
        rows.layout(0, 0, 480, 4000);
        return rows;
    }

    private static String status(RecyclerView rows, int position) {
        return ((TextView) rows.getChildAt(position).findViewById(R.id.txt_userServiceStatus)).getText().toString();
    }

    private void addCompleted(String idRequest, String date) {
        // deepCopy keeps the new booking from sharing JSON objects with booking 90, so changing
        // its id and date leaves 90 untouched.
        JsonObject booking = server.booking("90").deepCopy();
        booking.addProperty("id_request", idRequest);
        booking.addProperty("request_date", date);
        // The copy keeps booking 90's driver and Completed status, so it appears in this driver's
        // history.
        server.data().getAsJsonArray("bookings").add(booking);
    }

    @Test
    public void historyListsTheDriversRequestsNewestFirst() throws Exception {
        addCompleted("92", "2026-12-11 11:00:00");
        addCompleted("93", "2026-12-11 12:30:00");
        final Activity history = fromMenu(0);
        // Five rows are expected: the three default bookings plus the two added ones.
        AppRunner.waitFor(() -> rows(history).getAdapter().getItemCount() == 5);
        RecyclerView rows = rows(history);
        // The two added completed bookings come after the Prescheduled and Cancelled rows and
        // before booking 90, which ends the list.
        String[] statuses = {"Prescheduled", "Cancelled", "Completed", "Completed", "Completed"};
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], status(rows, i));
        }
        // Row 2 is 93, with the later of the two added dates, and row 3 is 92, confirming the list
        // is sorted newest first.
        assertEquals("93", idOf(history, 2));
        assertEquals("92", idOf(history, 3));
        assertEquals("Layla", ((TextView) rows.getChildAt(4).findViewById(R.id.txt_userName)).getText().toString());
    }

    private static String idOf(Activity history, int position) {
        // The ids are read from the activity's model list, since no row view shows them.
        return ((HistoryActivity) history).historyModelList.get(position).getId_request();
    }

    @Test
    public void aDriverWithoutRequestsSeesTheEmptyText() throws Exception {
        // JsonArray.remove matches by JSON equality, so each of the driver's three bookings is
        // removed from the array.
        server.data().getAsJsonArray("bookings").remove(server.booking("90"));
        server.data().getAsJsonArray("bookings").remove(server.booking("91"));
        server.data().getAsJsonArray("bookings").remove(server.booking("103"));
        final Activity history = fromMenu(0);
        // The test waits for the empty text rather than a row count, since an empty list has no
        // rows to count.
        AppRunner.waitFor(() -> history.findViewById(R.id.tv_list_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.history_recycler_view).getVisibility());
    }

    @Test
    public void aRefusedHistoryShowsTheServersMessage() throws Exception {
        signIn();
        // Changing the key on the server after sign-in leaves the app's stored key stale, so the
        // history call is refused.
        server.driver("1").addProperty("api_key", "revoked");
        // The history screen is built directly, without the main screen, since only its handling
        // of the refusal is checked.
        Robolectric.buildActivity(HistoryActivity.class).setup();
        // The server's refusal text is shown unchanged in the ConfirmationDialog.
        AppRunner.waitFor(() -> "Failed to authenticate request".equals(dialogMessage()));
    }

    @Test
    public void withoutAStoredUserTheHistoryShowsTheServersRefusal() throws Exception {
        // With no signIn, no user is stored at all, and the server refuses the call with the same
        // message.
        Robolectric.buildActivity(HistoryActivity.class).setup();
        AppRunner.waitFor(() -> "Failed to authenticate request".equals(dialogMessage()));
    }

    @Test
    public void jsonNullsReadAsEmptyTextAndTheServiceDetailsStillFollow() throws Exception {
        // The name is an explicit JSON null, not a missing key, and the row must show it as empty
        // text.
        server.booking("90").add("first_name", JsonNull.INSTANCE);
        // amount_breakdown is also null. The service lines must still be read from the rest of the
        // booking.
        server.booking("90").add("amount_breakdown", JsonNull.INSTANCE);
        final Activity history = fromMenu(0);
        AppRunner.waitFor(() -> rows(history).getAdapter().getItemCount() == 3);
        assertEquals("", ((TextView) rows(history).getChildAt(2).findViewById(R.id.txt_userName)).getText().toString());
        // Booking 90 keeps its single service line despite the nulls before it.
        assertEquals(1, ((HistoryActivity) history).historyModelList.get(2).getRequestedServiceDetailList().size());
    }

    @Test
    public void aCompletedRequestOpensItsDetailWithTheTotalInAed() throws Exception {
        final Activity history = fromMenu(0);
        AppRunner.waitFor(() -> rows(history).getAdapter().getItemCount() == 3);
        View completed = rows(history).getChildAt(2);
        // The touch point is the middle of row 2, booking 90: x is 240, half of the 480 width, and
        // y is halfway down the row.
        int[] at = {240, completed.getTop() + completed.getHeight() / 2};
        long now = SystemClock.uptimeMillis();
        // Raw down and up events 50 ms apart make a single tap for a listener that reads
        // MotionEvents, which performClick would not reach.
        rows(history).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        rows(history).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        Activity detail = AppRunner.next(history);
        assertEquals(CompletedServiceActivity.class, detail.getClass());
        assertEquals("Layla", text(detail, R.id.txv_user_completed));
        assertEquals("D 45821", text(detail, R.id.txv_vehicle_no_completed));
        assertEquals("90", text(detail, R.id.booking_id));
        // The total is shown with the currency and two decimals.
        assertEquals("AED 80.00", text(detail, R.id.booking_total));
        RecyclerView lines = (RecyclerView) detail.findViewById(R.id.his_recycler_view_completed);
        // Laid out by hand so the service line rows exist to be read.
        lines.measure(0, 0);
        lines.layout(0, 0, 480, 1000);
        assertEquals("Battery boost", ((TextView) lines.getChildAt(0).findViewById(R.id.txv_completed_services)).getText().toString());
        assertEquals("AED 80.00", ((TextView) lines.getChildAt(0).findViewById(R.id.txv_fare_completed)).getText().toString());
    }

    /**
     * A History built in code, not read from the server, for the screens that take one from their
     * intent. Its image URL leads nowhere.
     */
    private static History history() {
        History his = new History();
        his.setCustomerName("Sara Khan");
        his.setRequestDate("2026-12-17 08:30:00");
        his.setPlateSource("Dubai");
        his.setRegNumber("45821");
        his.setDriverLatitude(25.21);
        his.setDriverLongitude(55.28);
        his.setUserLatitude(25.2048);
        his.setUserLongitude(55.2708);
        his.setUserImage("http://localhost:1/none.png");
        return his;
    }

    @Test
    public void theOtherHistoryScreensOpenFromAnIntent() throws Exception {
        // The in-progress screen takes the History as Gson JSON under MyObjectAsString. The
        // cancelled screen below takes it as an object extra under History.
        Activity onProgress = Robolectric.buildActivity(OnProgressServiceActivity.class,
                new Intent(app, OnProgressServiceActivity.class).putExtra("MyObjectAsString", new Gson().toJson(history()))).setup().get();
        assertEquals("Sara Khan", text(onProgress, R.id.txv_user_progress));
        assertEquals("2026-12-17 08:30:00", text(onProgress, R.id.progress_date_time));

        Activity cancelled = Robolectric.buildActivity(CancelledServiceActivity.class,
                new Intent(app, CancelledServiceActivity.class).putExtra("History", history())).setup().get();
        assertEquals("Sara Khan", text(cancelled, R.id.txv_user_cancelled));
        // The plate source and the registration number are shown joined by a space.
        assertEquals("Dubai 45821", text(cancelled, R.id.txv_vehicle_no_cancelled));

        // The scheduled screen needs no extra.
        Activity scheduled = Robolectric.buildActivity(ScheduledServiceActivity.class).setup().get();
        // The scheduled screen has no view ids to look up, so the content view's first child is
        // read.
        TextView shown = (TextView) ((ViewGroup) scheduled.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(scheduled.getString(R.string.scheduled), shown.getText().toString());
    }

    @Test
    public void supportShowsATopicsHtmlAndBackReturnsToTheList() throws Exception {
        // Support is at menu position 2.
        SupportActivity support = (SupportActivity) fromMenu(2);
        RecyclerView topics = (RecyclerView) support.findViewById(R.id.support_tile);
        topics.measure(0, 0);
        topics.layout(0, 0, 480, 1000);
        assertEquals(2, topics.getAdapter().getItemCount());
        // Tapping a topic shows its HTML on the same screen and hides the list, instead of opening
        // a new activity.
        tap(topics.getChildAt(1).findViewById(R.id.support_title));
        assertEquals("Payments", text(support, R.id.support_header));
        // trim strips whitespace that the HTML rendering may leave around the text.
        assertEquals("Collect the invoice total in cash and tap Cash received.", text(support, R.id.showHtml).trim());
        assertEquals(View.GONE, topics.getVisibility());

        // The first back press returns to the list and restores the header. Only the second
        // finishes the activity.
        support.onBackPressed();
        assertEquals(support.getString(R.string.support), text(support, R.id.support_header));
        assertEquals(View.VISIBLE, topics.getVisibility());
        support.onBackPressed();
        assertTrue(support.isFinishing());
    }
}
