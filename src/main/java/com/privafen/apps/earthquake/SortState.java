/*
 * Holds the sort field, stored as the id of its radio button in the sort dialog, and whether the
 * order is reversed; the direction starts unreversed.
 */
package com.privafen.apps.earthquake;

import android.content.Context;

import androidx.preference.PreferenceManager;

class SortState {
    private int sortField;
    private boolean reversed = false;

    SortState(Context context) {
        // Default sort field follows the initial load sorting preference
        String prefInitialLoadSorting =
                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getString("PREF_INITIAL_LOAD_SORTING", EarthquakeFormatter.initialLoadSorting);
        // Any preference value other than magnitude selects time.
        if (prefInitialLoadSorting.equals("magnitude")) {
            this.sortField = R.id.radioSortMag;
        } else {
            this.sortField = R.id.radioSortTime;
        }
    }

    public int getSortField() {
        return sortField;
    }

    public boolean getReversed() {
        return reversed;
    }

    /**
     * The id is not checked against the sort buttons; getMarkers treats an unknown id as time, and
     * applySort ignores it.
     */
    public void setSortField(int sortField) {
        this.sortField = sortField;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
