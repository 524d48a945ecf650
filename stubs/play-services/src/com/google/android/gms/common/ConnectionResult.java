// Stand-in for Google Play services (not available on these machines): hands location work to
// Android's LocationManager. See README, "Stand-ins".
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
