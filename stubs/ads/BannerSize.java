// Stand-in for the ad SDK's banner size: the placeholder banner has no size of its own.
package ads;

import android.content.Context;

public final class BannerSize {

    private BannerSize() {
    }

    public static BannerSize forWidth(Context context, int widthDp) {
        return new BannerSize();
    }
}
