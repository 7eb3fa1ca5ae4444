/*
 * Mutable holder of the map dialog's chosen zoom button id and dim flag, defaulting to
 * radioButtonMap3 with dim off; MapStyleDialog edits one instance and hands it back to the view
 * model.
 */
package com.privafen.apps.earthquake;

class ShakeMapSettings {

    private boolean dimEnabled;
    private int selectedOption;

    ShakeMapSettings() {
        this.selectedOption = R.id.radioButtonMap3;
        this.dimEnabled = false;
    }

    public boolean isDimEnabled() {
        return dimEnabled;
    }
    public int getSelectedOption() {
        return selectedOption;
    }

    public void setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
    }

    public void setSelectedOption(int selectedOption) {
        this.selectedOption = selectedOption;
    }
}
