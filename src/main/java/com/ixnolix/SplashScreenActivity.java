/*
 * Entry screen that sets up Crashlytics and starts FirebaseInitIdService once. It reads the
 * installed version name and passes it to GetDynamicData. The task's result leads to one of three
 * outcomes: a forced-update dialog, the navigation screen when a user and vehicle are stored, or
 * the login screen. A failed request opens a retry dialog whose button reruns the same check, so
 * the screen loops until a request succeeds.
 */
package com.ixnolix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixnolix.DialogCustom.ConfirmationDialog;
import com.ixnolix.async.GetDynamicData;
import com.ixnolix.service.FirebaseInitIdService;
import com.ixnolix.utils.SharedpreferenceValue;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends BaseActivity {
    private Dialog loadDialog;

    private String version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app is relaunched while its task already exists, this activity is not the root;
        // finishing immediately brings the existing task forward instead of running startup again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash_screen);
        initFireBase();
        PackageManager manager = this.getPackageManager();
        // If the lookup fails, version keeps its initial value and that is what the check sends.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setDynamicVariable();
    }

    public void initFireBase() {
        Log.e("firebase", "called InitFirebase");
        // The service is started only while the private preferences file named "firebase" has no
        // "firebase" key; that key is not written here.
        if (!getSharedPreferences("firebase", MODE_PRIVATE).contains("firebase")) {
            startService(new Intent(this, FirebaseInitIdService.class));
        } else {
            Log.e("firebase", "contains firebase pref");
        }
    }

    public void recall() {


        // Any exception while building or showing the dialog is printed and swallowed, and then no
        // retry is offered.
        try {
            ConfirmationDialog myDiag = new ConfirmationDialog(this, "", getResources().getString(R.string.text_no_internet), "Retry", null) {
                @Override
                public void onPositiveClick() {
                    dismiss();
                    // Reruns the whole server check after the dialog closes.
                    setDynamicVariable();
                }

                @Override
                public void onNegativeClick() {

                }
            };
            myDiag.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDynamicVariable() {
        // executeParallel uses the thread-pool executor, so this request is not queued behind
        // other AsyncTasks.
        AsyncTaskCompat.executeParallel(new GetDynamicData(SplashScreenActivity.this, version) {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!error) {
                    // No other screen is started on this branch; the dialog only opens the store
                    // listing.
                    if (isVersionExpired) {

                        ConfirmationDialog myDiag = new ConfirmationDialog(SplashScreenActivity.this, "", getResources().getString(R.string.plz_update_app), "Update now", null) {
                            @Override
                            public void onPositiveClick() {
                                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                try {
                                    // market: URIs open the Play Store app; when no app handles
                                    // them the catch falls back to the web listing.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                dismiss();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        };
                        myDiag.show();

                    } else {
                        // Navigation needs a stored, non-empty user detail and a stored vehicle;
                        // anything less goes to login.
                        if (SharedpreferenceValue.getUserDetail(SplashScreenActivity.this) != null && SharedpreferenceValue.getVehicle(SplashScreenActivity.this) != null && !SharedpreferenceValue.getUserDetail(SplashScreenActivity.this).equals("")) {
                            Intent navi = new Intent(SplashScreenActivity.this, NavigationActivity.class);
                            startActivity(navi);
                            finish();
                            overridePendingTransition(0, 0);
                        } else {
                            startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                } else {
                    recall();
                }
            }
        });
    }

}
