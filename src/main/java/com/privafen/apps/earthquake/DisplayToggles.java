/*
 * Holds four independent on/off display flags for labels, tiles, markers and circles. Each flag
 * starts true and changes only through its setter. The class keeps no other state and ties no flag
 * to another.
 */
package com.privafen.apps.earthquake;

class DisplayToggles {
    private boolean showLabels = true;
    private boolean showTiles = true;
    private boolean showMarkers = true;
    private boolean showCircles = true;

    public boolean getShowCircles() {
        return showCircles;
    }

    public boolean getShowLabels() {
        return showLabels;
    }

    public boolean getShowTiles() {
        return showTiles;
    }

    public boolean getShowMarkers() {
        return showMarkers;
    }

    public void setShowCircles(boolean showCircles) {
        this.showCircles = showCircles;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowTiles(boolean showTiles) {
        this.showTiles = showTiles;
    }

    public void setShowMarkers(boolean showMarkers) {
        this.showMarkers = showMarkers;
    }
}
