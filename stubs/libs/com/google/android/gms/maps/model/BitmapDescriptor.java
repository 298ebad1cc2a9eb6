// Stand-in for Google Maps (com.google.android.gms.maps): the served play-services-maps is built on androidx
// (its SupportMapFragment is no support-library Fragment) and needs Google services; no registry here serves a
// fitting one. Plain: no tiles, no Google services.
// A marker icon: here only the colour of the marker's swatch.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
