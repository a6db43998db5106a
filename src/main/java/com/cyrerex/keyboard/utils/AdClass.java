/*
 * Keeps one interstitial ad for the whole process and keeps it refilled. getDefaultInstance builds
 * it on the first call with that call's context. loadNewAd must run before showInterstitialAd has
 * anything to show, and each close of the ad starts the next load.
 */
package com.cyrerex.keyboard.utils;

import android.content.Context;
import android.util.Log;

import com.cyrerex.keyboard.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdClass {

    private static AdClass adClass = null;
    private String tag = "Intersetial";
    private InterstitialAd ad;

    private AdClass(Context context) {
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.interstitial));
    }


    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static AdClass getDefaultInstance(Context context) {
        if (adClass == null) {
            adClass = new AdClass(context);
        }
        return adClass;
    }

    /**
     * Does nothing when no ad has finished loading yet.
     */
    public void  showInterstitialAd() {
        if (ad.isLoaded()) {
            Log.d(tag, "showInterstitialAd(): Ad Loaded");
            ad.show();
        }
    }


    public boolean  isAdLoaded() {
        if (ad.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    public void  loadNewAd(){
        ad.loadAd(new AdRequest.Builder().build());
        // A failed load requests a new ad at once. Closing the ad calls loadNewAd, which requests
        // again and installs a fresh listener.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                ad.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(tag, "loadNewAd(): onAdClosed :  New Ad Request");
                loadNewAd();
            }
        });
    }

}
