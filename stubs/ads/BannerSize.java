// Stand-in for the ad SDK's banner size: only the requested width in dp.
package ads;

import android.content.Context;

public final class BannerSize {

    private final int width;

    private BannerSize(int width) {
        this.width = width;
    }

    public static BannerSize forWidth(Context context, int widthDp) {
        return new BannerSize(widthDp);
    }

    public int getWidth() {
        return width;
    }
}
