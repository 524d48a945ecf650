/*
 * Binds each Notification of the given list to a notification_item row, filling in its time and
 * text views. The row count is the list's size, read each time it is asked for.
 */
package com.ixnolix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolix.R;
import com.ixnolix.model.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private List<Notification> notificationList;

    /**
     * The list is kept as given, not copied.
     */
    public NotificationAdapter(List<Notification> notificationList) {
        this.notificationList = notificationList;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        Notification notification = notificationList.get(position);
        holder.time.setText(notification.getTime());
        holder.text.setText(notification.getText());
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    /**
     * Looks up the two text views once when the row is created, so each bind can reuse them
     * without searching the row again.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView time, text;

        public NotificationViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.txt_notification_time);
            text = (TextView) view.findViewById(R.id.txt_notification_text);
        }
    }
}
