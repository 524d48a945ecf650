/*
 * Keeps a no-internet dialog in step with network state for every activity that extends it.
 * onCreate registers an inner receiver for connectivity and Wi-Fi broadcasts. Each broadcast
 * re-checks Utils.connectionAvailable and either shows the dialog when offline or dismisses it
 * when online. The confirmationDialog field is shared by the activity, the receiver and the
 * dialog's own button, and null means no dialog is held. onDestroy dismisses any held dialog and
 * unregisters the receiver.
 */
package com.ixnolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.utils.Utils;

public class BaseActivity extends AppCompatActivity
{
    private ConfirmationDialog confirmationDialog;
    private InternetReceiver internetReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filterSend = new IntentFilter();
        filterSend.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filterSend.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filterSend.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        internetReceiver = new InternetReceiver();
        // Registered here and unregistered only in onDestroy, so broadcasts keep arriving while
        // the activity is paused or stopped.
        registerReceiver(internetReceiver, filterSend);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (confirmationDialog != null)
            confirmationDialog.dismiss();
        if (internetReceiver != null)
        {
            unregisterReceiver(internetReceiver);
        }
    }

    // Shows a "no internet" dialog while offline and dismisses it when the connection returns.
    private class InternetReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, Intent intent)
        {
            Log.d("===== InternetReceiver", "onReceive called");
            try
            {
                if (Utils.connectionAvailable(BaseActivity.this))
                {
                    if (confirmationDialog != null)
                    {
                        // A held dialog that is not showing is kept, and while the field is
                        // non-null no new one is created.
                        if (confirmationDialog.isShowing())
                        {
                            Log.d("===== InternetReceiver", "onReceive called in if ==========");
                            confirmationDialog.dismiss();
                            // Clearing the field lets the next offline broadcast build a fresh
                            // dialog.
                            confirmationDialog = null;
                        }
                    }
                } else
                {
                    // One network change can fire several of the three registered actions; this
                    // check stops duplicate dialogs from stacking.
                    if (confirmationDialog == null)
                    {
                        Log.d("===== InternetReceiver", "onReceive called in else if ===============");
                        confirmationDialog = new ConfirmationDialog(BaseActivity.this,"", context.getResources().getString(R.string.text_no_internet), "Retry", null)
                        {
                            @Override
                            public void onPositiveClick()
                            {
                                // Retry only closes and clears the dialog; it reappears on the
                                // next broadcast that finds no connection.
                                confirmationDialog.dismiss();
                                confirmationDialog = null;
                            }

                            @Override
                            public void onNegativeClick()
                            {

                            }
                        };
                        confirmationDialog.show();
                    }

                }
            } catch (Exception e)
            {
                // Logged so that a failing connectivity check or dialog call does not crash the
                // receiver.
                e.printStackTrace();
            }
        }
    }

}
