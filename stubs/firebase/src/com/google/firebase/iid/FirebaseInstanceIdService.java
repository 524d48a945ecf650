// Stand-in for Firebase's token service: on each start it hands the token over through
// onTokenRefresh, as Firebase does when a token is made.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FirebaseInstanceId.getInstance().context = getApplicationContext();
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
