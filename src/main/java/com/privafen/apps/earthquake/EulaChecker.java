/*
 * Shows the EULA dialog unless the default shared preferences already hold true under a key built
 * from the app's version name, so each new version name asks again.
 */
package com.privafen.apps.earthquake;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

class EulaChecker {

    private final EarthquakeMainActivity activity;

    EulaChecker(EarthquakeMainActivity activity) {
        this.activity = activity;
    }

    void showEulaIfNeeded() {
        String eulaKey = "eula_" + activity.getString(R.string.versionName);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!prefs.getBoolean(eulaKey, false)) {
            EarthquakeDialogs.showEulaDialog(activity, eulaKey);
        }
    }
}
