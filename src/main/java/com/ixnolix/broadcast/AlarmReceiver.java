package com.ixnolix.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.ixnolix.service.DriverLocationService;
import com.ixnolix.utils.SharedpreferenceValue;

/**
 * Alarm receiver class receives the alarm and starts the location service
 * when a user and a vehicle are stored.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The location service starts only when both a stored user detail and a stored vehicle are
        // present; otherwise the alarm does nothing.
        if((SharedpreferenceValue.getUserDetail(context)!=null)&&SharedpreferenceValue.getVehicle(context)!=null){
            Intent i = new Intent(context, DriverLocationService.class);
            // This holds a wake lock that is released only when completeWakefulIntent is called
            // with this intent.
            startWakefulService(context, i);
        }
    }
}
