// Stand-in for Google Maps (com.google.android.gms.maps): the served play-services-maps is built on androidx
// (its SupportMapFragment is no support-library Fragment) and needs Google services; no registry here serves a
// fitting one. Plain: no tiles, no Google services.
// Default marker icons of a given hue (degrees on the colour wheel).
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0f;
    public static final float HUE_ORANGE = 30f;
    public static final float HUE_GREEN = 120f;
    public static final float HUE_AZURE = 210f;
    public static final float HUE_BLUE = 240f;
    public static final float HUE_VIOLET = 270f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
    }
}
