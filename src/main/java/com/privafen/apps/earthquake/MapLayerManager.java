/*
 * Manages optional overlays on a GoogleMap: a line from the quake marker to the region centre, a
 * circle of the region radius, and two KML tile layers. The KML layers are parsed on new
 * background threads and then added to the map through the handler. The line and the circle are
 * drawn directly, and only when overlaysEnabled is true. Each draw or load has a matching clear or
 * pause call that removes what was added, and does nothing if the overlay was never created.
 */
package com.privafen.apps.earthquake;

import android.app.Activity;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

class MapLayerManager {

    private final Activity activity;
    private final GoogleMap map;
    private final boolean overlaysEnabled;
    private final Marker quakeMarker;
    private final LatLng regionCenter;
    private final int regionRadius;
    private final Handler handler;
    /**
     * These keep the most recently added overlays so the clear and pause calls can remove them.
     * Each stays null until it is first drawn or loaded.
     */
    private Polyline lineOverlay;
    private KmlLayer primaryTileOverlay;
    private KmlLayer secondaryTileOverlay;
    private Circle boundaryOverlay;

    MapLayerManager(Activity activity, GoogleMap map, boolean overlaysEnabled, Marker quakeMarker, LatLng regionCenter, int regionRadius, Handler handler) {
        this.activity = activity;
        this.map = map;
        this.overlaysEnabled = overlaysEnabled;
        this.quakeMarker = quakeMarker;
        this.regionCenter = regionCenter;
        this.regionRadius = regionRadius;
        this.handler = handler;
    }

    private void showPrimaryTiles() {
        if (primaryTileOverlay != null) {
            primaryTileOverlay.addLayerToMap();
        }
    }

    /**
     * Runs on a worker thread and creates the overlay only once. The show step is posted to the
     * handler, so addLayerToMap() runs on the handler's thread. If creation failed, the posted call finds null
     * and does nothing.
     */
    private void loadPrimaryTiles() {
        try {
            if (primaryTileOverlay == null)
                primaryTileOverlay = new KmlLayer(map, R.xml.main_map_tiles, activity);
        } catch (XmlPullParserException | IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        handler.post(this::showPrimaryTiles);
    }

    private void showSecondaryTiles() {
        if (secondaryTileOverlay != null) {
            secondaryTileOverlay.addLayerToMap();
        }
    }

    /**
     * Same as loadPrimaryTiles, but for the second KML resource: the layer is built only if not
     * yet present, and then shown through the handler.
     */
    private void loadSecondaryTiles() {
        try {
            if (secondaryTileOverlay == null)
                secondaryTileOverlay = new KmlLayer(map, R.xml.main_map_tile2, activity);
        } catch (XmlPullParserException | IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        handler.post(this::showSecondaryTiles);
    }

    /**
     * Each call adds a new polyline and keeps only the latest reference, so clearCircle removes
     * only the last one drawn. The marker's position is read at the moment of the call.
     */
    void drawCircle() {
        if (overlaysEnabled) {
            PolylineOptions lineOptions = new PolylineOptions().clickable(true)
                    .color(ContextCompat.getColor(activity, R.color.teal_700)).width(5)
                    .add(quakeMarker.getPosition(), regionCenter);
            lineOverlay = map.addPolyline(lineOptions);
        }
    }

    void loadPrimaryTilesAsync() {
        // Each call starts a new thread. Once the layer exists, a repeat call skips parsing and
        // only posts the show step again.
        new Thread(this::loadPrimaryTiles).start();
    }

    void loadSecondaryTilesAsync() {
        new Thread(this::loadSecondaryTiles).start();
    }

    /**
     * The circle radius is regionRadius, which Google Maps interprets as metres.
     */
    void drawBoundary() {
        if (overlaysEnabled) {
            CircleOptions boundaryOptions = new CircleOptions().center(regionCenter)
                    .radius(regionRadius)
                    .fillColor(ContextCompat.getColor(activity, R.color.pink_400))
                    .strokeColor(ContextCompat.getColor(activity, R.color.fill_layer_holderBox2))
                    .strokeWidth(4);
            boundaryOverlay = map.addCircle(boundaryOptions);
        }
    }

    void clearCircle() {
        if (lineOverlay != null) lineOverlay.remove();
    }

    /**
     * Removing the layer from the map keeps the parsed KmlLayer, so a later load call re-adds it
     * without parsing again.
     */
    void pausePrimaryTiles() {
        if (primaryTileOverlay != null) primaryTileOverlay.removeLayerFromMap();
    }

    void pauseSecondaryTiles() {
        if (secondaryTileOverlay != null) secondaryTileOverlay.removeLayerFromMap();
    }

    void clearBoundary() {
        if (boundaryOverlay != null) boundaryOverlay.remove();
    }
}
