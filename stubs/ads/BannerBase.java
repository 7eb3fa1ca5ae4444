// Stand-in for the ad SDK's banner view: a plain FrameLayout that fetches nothing; load() only
// shows an "Ad" placeholder.
package ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerBase extends FrameLayout {

    public BannerBase(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is fetched, so the unit id is not kept.
    }

    public void setAdSize(BannerSize adSize) {
        // The placeholder fills the container's width whatever the size.
    }

    public void load(BannerRequest request) {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(0xFFF2F2F2);
        placeholder.setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
