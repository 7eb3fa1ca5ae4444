// Stand-in for the ad SDK's banner view class the app creates; behaves as BannerBase.
package ads;

import android.content.Context;

public class BannerView extends BannerBase {

    public BannerView(Context context) {
        super(context);
    }
}
