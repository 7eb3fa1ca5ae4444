// Stand-in for the ad SDK's initialization status: empty, as no ad service starts here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
