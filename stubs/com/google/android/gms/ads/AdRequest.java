// Stand-in for the ad SDK's banner request: carries nothing, as no ad is fetched.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public AdRequest build() {
            // In this stub the request holds no data, unlike the ad SDK, whose requests carry
            // targeting and extras.
            return new AdRequest();
        }
    }
}
