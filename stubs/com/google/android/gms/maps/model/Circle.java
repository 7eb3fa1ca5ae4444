// Stand-in for Google Maps' Circle: the state of one circle on a stand-in GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {

    private final Consumer<Circle> onRemove;
    private final LatLng center;
    private double radius;

    /** Made by GoogleMap.addCircle; onRemove takes the circle off that map. */
    public Circle(CircleOptions options, Consumer<Circle> onRemove) {
        this.onRemove = onRemove;
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
