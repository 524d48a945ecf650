/*
 * Shows notifications in a vertical RecyclerView. onCreate attaches the adapter to an empty list,
 * then fills that same list with five fixed entries and notifies the adapter. The list is the only
 * shared state: the adapter reads whatever the activity adds to it.
 */
package com.ixnolix;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnolix.adapter.NotificationAdapter;
import com.ixnolix.model.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends Activity {

    /**
     * The adapter receives this exact list, so adding to it and then notifying the adapter is
     * enough to show new rows.
     */
    private List<Notification> notiifList = new ArrayList<>();
    private RecyclerView recyclerView;
    private NotificationAdapter notifAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        recyclerView = (RecyclerView) findViewById(R.id.notif_recycler_view);

        notifAdapter = new NotificationAdapter(notiifList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(notifAdapter);

        // The data is added after the adapter is attached, which is why prepareNotificationData
        // ends with notifyDataSetChanged.
        prepareNotificationData();
    }

    private void prepareNotificationData() {
        // Every entry is built from fixed strings; nothing is loaded from storage or the network.
        Notification notification = new Notification("5m", "test notification");
        notiifList.add(notification);

        notification = new Notification("3m", "This is a test notification from smart towing");
        notiifList.add(notification);

        notification = new Notification("10m", "This is a test notification from smart towing");
        notiifList.add(notification);

        notification = new Notification("15m", "This is a test notification from smart towing");
        notiifList.add(notification);

        notification = new Notification("20m", "This is a test notification from smart towing");
        notiifList.add(notification);

        // Without this call the RecyclerView would keep showing the list as empty.
        notifAdapter.notifyDataSetChanged();
    }

}
