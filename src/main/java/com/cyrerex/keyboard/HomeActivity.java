/*
 * Builds the home screen: a three-column grid of entries from Constants.GetThumbnailArray, plus a
 * banner ad created in code. The banner is added to its container, sized from the screen width and
 * loaded before the grid is set up. getAdSize supplies the adaptive size that loadBanner sets
 * before loading.
 */
package com.cyrerex.keyboard;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.adapter.HomeScreenAdapter;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.HomeIcon;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {
    private ArrayList<HomeIcon> list;
    private RecyclerView mRecyclerView;
    private HomeScreenAdapter mAdapter;
    private AdView adView;
    private FrameLayout adContainerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Set before setContentView so the fade animations apply to this screen's entry.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_home);

        adContainerView = findViewById(R.id.adview_container);

        // Create the banner view
        adView = new AdView(this);
        // The ad unit id has to be set before loadAd in loadBanner.
        adView.setAdUnitId(this.getString(R.string.admob_banner));
        adContainerView.addView(adView);

        // Load an ad into the banner
        loadBanner();
        list = Constants.GetThumbnailArray(this);
        mRecyclerView = findViewById(R.id.home_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets the application context rather than the activity.
        mAdapter = new HomeScreenAdapter(getApplicationContext(),list);
        mRecyclerView.setAdapter(mAdapter);
    }



    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // The size must be set on the AdView before loadAd is called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


    }

    // Determine the screen width in dp to use for the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // The SDK picks the banner height for that width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
