// Stand-in for the ad SDK's banner request: carries nothing, as no ad is fetched.
package ads;

public final class BannerRequest {

    private BannerRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public BannerRequest build() {
            return new BannerRequest();
        }
    }
}
