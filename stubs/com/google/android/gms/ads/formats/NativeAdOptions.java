// Stand-in for the Google Mobile Ads SDK class of this name (not served; the app runs without ads): no ad ever loads.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
