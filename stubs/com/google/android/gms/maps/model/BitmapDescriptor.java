// Stand-in for Google Maps' BitmapDescriptor: only remembers the marker hue it was made with; no bitmap.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
