// Stand-in for the Google Mobile Ads SDK class of this name (not served; the app runs without ads): no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
