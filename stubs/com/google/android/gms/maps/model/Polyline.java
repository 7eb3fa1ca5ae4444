// Stand-in for Google Maps' Polyline: the state of one polyline on a stand-in GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {

    private final Consumer<Polyline> onRemove;
    private final List<LatLng> points;

    /** Made by GoogleMap.addPolyline; onRemove takes the polyline off that map. */
    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        this.onRemove = onRemove;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
