// Stand-in for the Google Mobile Ads SDK class of this name (not served; the app runs without ads): no ad ever loads.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
