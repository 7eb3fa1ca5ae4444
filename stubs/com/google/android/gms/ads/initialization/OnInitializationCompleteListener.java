// Stand-in for the ad SDK's initialization listener: told when (stand-in) initialization is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus status);
}
