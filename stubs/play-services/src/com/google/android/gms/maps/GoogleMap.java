// Stand-in for the Google Maps view's map object; no map is drawn here.
package com.google.android.gms.maps;

public class GoogleMap {
}
