/*
 * Plain fields with getters and setters, shared by every caller that gets this instance. No value
 * here is saved or observed, so readers see a change only when they next call a getter.
 * setFilterState replaces the stored DisplayToggles reference and does not copy it.
 */
package com.privafen.apps.earthquake;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * Holds the selected quake, the map settings, the layer toggles and the dim level. FilterDialog
 * and SourceWebFragment reach it through QuakeViewModelFactory.
 */
public class QuakeViewModel extends AndroidViewModel implements DimLevelSource {

    /**
     * Null until setQuake runs; SourceWebFragment reads getQuake().getPlace() without a check, so
     * a quake must be set before its view is created.
     */
    private Earthquake quake;
    private ShakeMapSettings mapSettings = new ShakeMapSettings();
    /**
     * Null until setFilterActions runs; FilterDialog's toggle listeners skip their work while it
     * is null.
     */
    private MapLayerManager filterActions;
    private DisplayToggles filterState = new DisplayToggles();
    private int dimLevel;

    public QuakeViewModel(Application application) {
        super(application);
        // The dim level starts at 6 until a DimController changes it through setLevel.
        setLevel(6);
    }

    @Override
    public int getLevel() {
        return dimLevel;
    }

    @Override
    public void setLevel(int level) {
        dimLevel = level;
    }

    MapLayerManager getFilterActions() {
        return filterActions;
    }

    DisplayToggles getFilterState() {
        return filterState;
    }

    Earthquake getQuake() {
        return quake;
    }

    ShakeMapSettings getMapSettings() {
        return mapSettings;
    }

    void setQuake(Earthquake q) {
        quake = q;
    }
    void setFilterActions(MapLayerManager actions) {
        filterActions = actions;
    }
    void setFilterState(DisplayToggles state) { filterState = state; }
    void setMapSettings(ShakeMapSettings list) {
        mapSettings = list;
    }
}
