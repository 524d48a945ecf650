package com.ixnolix.broadcast;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.R;

/**
 * Internet Receiver class for monitoring connectivity and showing
 * a dialog while there is no internet connection.
 */
public class InternetReceiver extends BroadcastReceiver {

    private Intent intent;
    /**
     * The dialog is created at most once per receiver instance, and only while this field is still
     * null.
     */
    private ConfirmationDialog confirmationDialog;
    private AlertDialog alertDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("===== InternetReceiver", "onReceive called");
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //Check whether internet is connected or not.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, and it is treated the same as a
            // network that is not connected.
            if (networkInfo != null && networkInfo.isConnected()) {
                //if yes then dismiss dailog.
                if (confirmationDialog != null && confirmationDialog.isShowing())
                    confirmationDialog.dismiss();
            } else {
                //else show dailog to retry or turn on internet.
                if (confirmationDialog == null || !confirmationDialog.isShowing()) {
                    // The dialog is built from the application context, not the receiver's
                    // context. Its "Retry" button only dismisses it and does not check the
                    // connection again.
                    confirmationDialog = new ConfirmationDialog(context.getApplicationContext(),
                            "", context.getResources().getString(R.string.text_no_internet), "Retry", null) {
                        @Override
                        public void onPositiveClick() {
                            dismiss();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    };
                    // While this dialog shows, going offline again does not create or show a
                    // second one.
                    confirmationDialog.show();
                }
            }
        } catch (Exception e) {
            // Any failure in this method, such as a missing ConnectivityManager, is only printed
            // to the stack trace.
            e.printStackTrace();
        }
    }
}
