// Stand-in for the ad SDK's banner view: a plain FrameLayout that fetches nothing; load() only
// records the request and shows an "Ad" placeholder.
package ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerBase extends FrameLayout {

    private String adUnitId;
    private BannerSize adSize;
    private boolean loadRequested;

    public BannerBase(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    public BannerSize getAdSize() {
        return adSize;
    }

    public void load(BannerRequest request) {
        loadRequested = true;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(0xFFF2F2F2);
        placeholder.setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isLoadRequested() {
        return loadRequested;
    }
}
