/*
 * Starts DriverLocationService on any broadcast this receiver gets, without checking the intent's
 * action, then logs two info lines.
 */
package com.ixnolix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DriverLocationService.class));
        Log.i("Autostart", "started");
        Log.i("Autostart","started2");
    }
}
