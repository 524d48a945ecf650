/*
 * Builds NotificationActivity on its own, with no sign-in or server, and checks that its list
 * shows five rows whose time labels appear in a fixed order and whose first row carries a fixed
 * text.
 */
package com.ixnolix;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void showsTheFiveSampleNotificationsInTheOrderAdded() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.notif_recycler_view);
        // Laying out in a 480 by 2000 frame is what creates the rows; without it getChildCount
        // would be 0 and getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        String[] times = {"5m", "3m", "10m", "15m", "20m"};
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], ((TextView) list.getChildAt(i).findViewById(R.id.txt_notification_time)).getText().toString());
        }
        assertEquals("test notification", ((TextView) list.getChildAt(0).findViewById(R.id.txt_notification_text)).getText().toString());
    }
}
