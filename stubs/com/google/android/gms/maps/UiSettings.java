// Stand-in for Google Maps' UiSettings: there are no controls to show.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // No controls are shown here.
    }
}
