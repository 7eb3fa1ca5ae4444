// Stand-in for the ad SDK's banner view: a plain FrameLayout that fetches nothing; loadAd() only
// shows an "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is fetched, so the unit id is not kept.
    }

    public void setAdSize(AdSize adSize) {
        // The placeholder fills the container's width whatever the size.
    }

    public void loadAd(AdRequest request) {
        // The real SDK throws when ad size or unit id was never set; nothing is checked here.
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(0xFFF2F2F2);
        placeholder.setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
