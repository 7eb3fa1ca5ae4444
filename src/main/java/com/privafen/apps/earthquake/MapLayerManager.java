package com.privafen.apps.earthquake;

import Q1.c_2;

import S1.g_2;
import S1.k_2;
import S1.q_2;

import android.app.Activity;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import t3.f_2;

/**
 * Holds the overlays drawn for one map. The draw methods do nothing when overlays are disabled,
 * and the clear and pause methods do nothing before their overlay exists.
 */
class MapLayerManager {

    private final Activity activity;
    private final c_2 mapClient;
    private final boolean overlaysEnabled;
    private final k_2 dataSource;
    private final LatLng epicenter;
    private final int markerSize;
    private final Handler handler;
    private S1.p_2 circleOverlay;
    private f_2 primaryTileOverlay;
    private f_2 secondaryTileOverlay;
    private S1.f_2 boundaryOverlay;

    MapLayerManager(Activity activity, c_2 mapClient, boolean overlaysEnabled, k_2 dataSource, LatLng epicenter, int markerSize, Handler handler) {
        this.activity = activity;
        this.mapClient = mapClient;
        this.overlaysEnabled = overlaysEnabled;
        this.dataSource = dataSource;
        this.epicenter = epicenter;
        this.markerSize = markerSize;
        this.handler = handler;
    }

    private void releasePrimaryTiles() {
        if (primaryTileOverlay != null) {
            primaryTileOverlay.d();
        }
    }

    /**
     * Runs on a worker thread and creates the overlay only once. The release step is posted to the
     * handler, so d() runs on the handler's thread. If creation failed, the posted call finds null
     * and does nothing.
     */
    private void loadPrimaryTiles() {
        try {
            if (primaryTileOverlay == null)
                primaryTileOverlay = new f_2(mapClient, R.xml.main_map_tiles, activity);
        } catch (XmlPullParserException | IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        handler.post(this::releasePrimaryTiles);
    }

    private void releaseSecondaryTiles() {
        if (secondaryTileOverlay != null) {
            secondaryTileOverlay.d();
        }
    }

    private void loadSecondaryTiles() {
        try {
            if (secondaryTileOverlay == null)
                secondaryTileOverlay = new f_2(mapClient, R.xml.main_map_tile2, activity);
        } catch (XmlPullParserException | IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        handler.post(this::releaseSecondaryTiles);
    }

    /**
     * Keeps only the latest circle, so after repeated calls clearCircle removes just the most
     * recent one.
     */
    void drawCircle() {
        if (overlaysEnabled) {
            q_2 circleOptions = new q_2().y(true)
                    .z(ContextCompat.getColor(activity, R.color.teal_700)).O(5)
                    .e(dataSource.a(), epicenter);
            circleOverlay = mapClient.e(circleOptions);
        }
    }

    /**
     * Each call starts a new thread.
     */
    void loadPrimaryTilesAsync() {
        new Thread(this::loadPrimaryTiles).start();
    }

    void loadSecondaryTilesAsync() {
        new Thread(this::loadSecondaryTiles).start();
    }

    /**
     * Keeps only the latest boundary for clearBoundary.
     */
    void drawBoundary() {
        if (overlaysEnabled) {
            g_2 boundaryOptions = new g_2().e(epicenter)
                    .K(markerSize)
                    .L(ContextCompat.getColor(activity, R.color.pink_400))
                    .x(ContextCompat.getColor(activity, R.color.fill_layer_holderBox2))
                    .M(4);
            boundaryOverlay = mapClient.a(boundaryOptions);
        }
    }

    void clearCircle() {
        if (circleOverlay != null) circleOverlay.a();
    }

    void pausePrimaryTiles() {
        if (primaryTileOverlay != null) primaryTileOverlay.b();
    }

    void pauseSecondaryTiles() {
        if (secondaryTileOverlay != null) secondaryTileOverlay.b();
    }

    void clearBoundary() {
        if (boundaryOverlay != null) boundaryOverlay.a();
    }
}
