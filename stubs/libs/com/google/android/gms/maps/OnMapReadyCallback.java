// Stand-in for Google Maps (com.google.android.gms.maps): the served play-services-maps is built on androidx
// (its SupportMapFragment is no support-library Fragment) and needs Google services; no registry here serves a
// fitting one. Plain: no tiles, no Google services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
