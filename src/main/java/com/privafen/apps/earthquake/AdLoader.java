/*
 * Decides per screen whether to show a banner ad, and if so builds and loads it. The constructor
 * reads the EULA flag from the default shared preferences. It then uses the activity's class to
 * pick a remote-config show chance, an ad unit and a container view id. maybeShowAd is the entry
 * point: it rolls a random number and calls loadAd only when the EULA was accepted and the roll
 * falls under the chance. loadAd initializes the ads SDK, puts a new AdView into the container,
 * sizes it to the screen width and requests an ad.
 */
package com.privafen.apps.earthquake;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

class AdLoader {

    private final Activity activity;
    private final boolean eulaAccepted;

    /**
     * Only the constructor's two activity branches overwrite these three values; for any other
     * activity they keep these initial values, and adUnitId stays null.
     */
    private double adChance = 1.0;
    private int adContainerId = -9999;
    private String adUnitId;

    AdLoader(Activity activity) {

        this.activity = activity;

        // The config object comes from EarthquakeDialogs; below, only its getDouble values for the
        // two chance keys are used.
        FirebaseRemoteConfig remoteConfig = EarthquakeDialogs.fetchRemoteConfig();

        // The key is "eula_" plus the versionName string, as EulaChecker writes it. A missing key
        // counts as not accepted.
        eulaAccepted = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(
                "eula_" + activity.getString(R.string.versionName), false);

        if (activity instanceof EarthquakeMainActivity) {
            // If the key has no value, Remote Config returns 0.0, and maybeShowAd then never loads
            // an ad on this screen.
            adChance = remoteConfig.getDouble("ad_unit_1_chance");
            adUnitId = "<AD_UNIT_ID_1>";
            adContainerId = R.id.ad_view_1;
        } else if (activity instanceof EarthquakeSelectionActivity) {
            adChance = remoteConfig.getDouble("ad_unit_2_chance");
            adUnitId = "<AD_UNIT_ID_2>";
            adContainerId = R.id.ad_view_2;
        }

    }

    /**
     * Builds an anchored adaptive banner whose width in dp matches the screen width. From API 30
     * the width comes from the configuration's screenWidthDp. Before that, it is the display's
     * pixel width divided by its density.
     */
    private AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Configuration config = activity.getResources().getConfiguration();
            int adWidth = config.screenWidthDp;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        } else {
            WindowManager manager = activity.getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(displayMetrics);
            // Float division, then truncation: for example, 1080 px at density 2.625 gives 411.43,
            // which is cut to 411 dp.
            int adWidth = Float.valueOf(displayMetrics.widthPixels / displayMetrics.density).intValue();
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        }
    }

    /**
     * The initialization result is ignored; loadAd goes on to request an ad without waiting for
     * this callback.
     */
    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    private void loadAd() {

        MobileAds.initialize(activity, AdLoader::onAdsInitialized);

        // Needs the container id to exist in the activity's current layout, which the constructor
        // chose per activity.
        final FrameLayout adContainerView = activity.findViewById(adContainerId);
        BaseAdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adContainerView.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = buildAdSize();
        // The ad unit and size are both set before loadAd below, which the Mobile Ads SDK needs
        // for a banner request.
        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    void maybeShowAd() {
        // Math.random returns a value in [0, 1), so an adChance of 1.0 always passes and 0.0 never
        // does. With 0.25, about one call in four loads an ad, and only if the EULA was accepted.
        double r = Math.random();
        if (eulaAccepted && r < adChance) {
            loadAd();
        }
    }
}
