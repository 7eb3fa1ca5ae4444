// Stand-in for the ad SDK's banner size: the placeholder banner has no size of its own.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Ignores both arguments, unlike the ad SDK, which sizes the banner from the width and
        // orientation.
        return new AdSize();
    }
}
