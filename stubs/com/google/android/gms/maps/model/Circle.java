// Stand-in for Google Maps' Circle: the state of one circle on a stand-in GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {

    private final Consumer<Circle> onRemove;
    private final LatLng center;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private double radius;

    /** Made by GoogleMap.addCircle; onRemove takes the circle off that map. */
    public Circle(CircleOptions options, Consumer<Circle> onRemove) {
        this.onRemove = onRemove;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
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

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
