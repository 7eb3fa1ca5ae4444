/*
 * Shared state for the earthquake screens: the current selection as LiveData, the sort state, a
 * pending-refresh flag, the tab pager adapter and the dim level. getMarkers picks the database
 * query that matches the sort state at call time. On first use, or after clearMarkers, it also
 * enqueues a background update. The selection starts as Earthquake.empty() and changes only
 * through selectEarthquake, which uses setValue and so must run on the main thread.
 */
package com.privafen.apps.earthquake;

import app.earthquake.dao.EarthquakeDao;


import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * Holds the sort state, the selected earthquake and the level used by DimLevelSource, which is
 * kept in the dimLevel field. The level starts at 6.
 */
public class EarthquakeViewModel extends AndroidViewModel implements DimLevelSource {
    private final MutableLiveData<Earthquake> selectedLiveData = new MutableLiveData<>(Earthquake.empty());
    private EarthquakeMainActivity.TabPagerAdapter tabPagerAdapter;
    private int dimLevel;
    /**
     * Last query returned by getMarkers; null means the next call also enqueues an update.
     */
    private LiveData<List<Earthquake>> markers;
    private SortState sortState;
    private boolean pendingRefresh = false;

    public EarthquakeViewModel(Application app) {
        super(app);
        // SortState takes its initial sort field from the initial load sorting preference.
        this.sortState = new SortState(app);
        setLevel(6);
    }

    @Override
    public int getLevel() {
        return this.dimLevel;
    }

    @Override
    public void setLevel(int level) {
        this.dimLevel = level;
    }

    void clearMarkers() {
        this.markers = null;
    }

    boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * Each call hands back a new query LiveData, so an observer must move to the returned one to
     * follow a sort change, as onMapReady does. Example: radioSortMag with reversed true gives
     * getByMagnitudeReversed. An unknown field falls back to getByTime and ignores the reversed
     * flag.
     */
    public LiveData<List<Earthquake>> getMarkers() {
        if (markers == null) {
            refreshData();
        }
        // Pick the query matching the current sort field and direction
        EarthquakeDao dao = EarthquakeDatabase.getInstance(getApplication()).earthquakeDao();
        int sortField = sortState.getSortField();
        boolean reversed = sortState.getReversed();
        if (sortField == R.id.radioSortDepth) {
            markers = reversed ? dao.getByDepthReversed() : dao.getByDepth();
        } else if (sortField == R.id.radioSortDistance) {
            markers = reversed ? dao.getByDistanceReversed() : dao.getByDistance();
        } else if (sortField == R.id.radioSortTime) {
            markers = reversed ? dao.getByTimeReversed() : dao.getByTime();
        } else if (sortField == R.id.radioSortMag) {
            markers = reversed ? dao.getByMagnitudeReversed() : dao.getByMagnitude();
        } else if (sortField == R.id.radioSortSignificance) {
            markers = reversed ? dao.getBySignificanceReversed() : dao.getBySignificance();
        } else if (sortField == R.id.radioSortLastUpdated) {
            markers = reversed ? dao.getByLastUpdatedReversed() : dao.getByLastUpdated();
        } else {
            markers = dao.getByTime();
        }
        return markers;
    }

    Earthquake getSelectedEarthquake() {
        return selectedLiveData.getValue();
    }

    MutableLiveData<Earthquake> getSelectedLiveData() {
        return selectedLiveData;
    }

    SortState getSortState() {
        return sortState;
    }

    EarthquakeMainActivity.TabPagerAdapter getTabPagerAdapter() {
        return tabPagerAdapter;
    }

    /**
     * Only schedules the update worker; new data reaches observers through the database queries,
     * not through a return value.
     */
    void refreshData() {
        EarthquakeUpdateWorker.enqueueUpdateWork(getApplication());
    }

    void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    void selectEarthquake(Earthquake eq) {
        selectedLiveData.setValue(eq);
    }

    /**
     * Replaces the stored object; the sort dialog passes in the same instance it changes.
     */
    void setSortState(SortState sortState) {
        this.sortState = sortState;
    }

    void setTabPagerAdapter(EarthquakeMainActivity.TabPagerAdapter tabPagerAdapter) {
        this.tabPagerAdapter = tabPagerAdapter;
    }
}
