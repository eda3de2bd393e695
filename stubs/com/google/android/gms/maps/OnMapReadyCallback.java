/*
 * Stand-in for the Google Maps SDK, which is not served: only the members that the app calls. It
 * draws no map.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
