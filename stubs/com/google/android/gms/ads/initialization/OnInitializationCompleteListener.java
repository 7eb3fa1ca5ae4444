// Stand-in for the ad SDK's initialization listener: told when (stand-in) initialization is done.
package com.google.android.gms.ads.initialization;

import startup.StartupStatus;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(StartupStatus status);
}
