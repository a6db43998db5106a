/*
 * Shows the keyboard size choices in a two-column grid and paces interstitial ads by whether the
 * screen was opened from the keyboard. onCreate reads the FROM_KEYBOARD preference once. That
 * value picks the ad behaviour on entry, in the item-click callback and in onBackPressed. The
 * click callback is registered on the MyApplication object. It only reacts while the app's
 * keyboard is not the default input method, and then prompts the user to enable it.
 * openHideKeyboard toggles the soft keyboard, alternating on the parity of keyboardCount.
 */
package com.cyrerex.keyboard;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.adapter.KeyboardSizeAdapter;
import com.cyrerex.keyboard.listener.OnItemRecyclerViewClick;
import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.CustomEnableDialogClass;
import com.cyrerex.keyboard.utils.ExitCustomDialogClass;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.ResizingIDAndImages;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

public class KeyboardSizeActivity extends AppCompatActivity {

    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    KeyboardSizeAdapter mAdapter;
    private ImageView showHideImage;
    private int flag = 0;
    private InputMethodManager imm = null;
    /**
     * Read from preferences in onCreate, defaulting to false when the key is absent; it stays
     * fixed for the life of the activity.
     */
    private boolean isFromKeyboard = false;
    /**
     * Counts unselected-keyboard clicks since the last interstitial; it is used only when the
     * screen was not opened from the keyboard.
     */
    private int count = 0;
    /**
     * Starts at -1 so the first openHideKeyboard call raises it to 0 and takes the even (hide)
     * branch.
     */
    private int keyboardCount = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The completion listener is empty, so onCreate carries on without waiting for ad
        // initialization to finish.
        MobileAds.initialize(KeyboardSizeActivity.this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        setContentView(R.layout.activity_keyboard_size);
    showHideImage = findViewById(R.id.showHideKeyboard);

        isFromKeyboard = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false);

        AdClass adClass = AdClass.getDefaultInstance(KeyboardSizeActivity.this);

        // Outside the keyboard an interstitial is shown on entry; from the keyboard, the code
        // below only preloads one if none is loaded yet.
        if(!isFromKeyboard)
         adClass.showInterstitialAd();



        // Any exception in this block, including a failed cast of the application, is swallowed,
        // so the size list below is still built, only without the click callback.
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isFromKeyboard) {
                if(!adClass.isAdLoaded()) {
                    adClass.loadNewAd();
                }
            }
            final MyApplication application = (MyApplication)getApplicationContext();
            application.setOnItemRecyclerViewClick(new OnItemRecyclerViewClick() {
                @Override
                public void onItemClick(int position) {
                    // A click does nothing here when the keyboard is already the default input
                    // method; otherwise the enable dialog is shown.
                    if (!Constants.isKeyboardSelected(KeyboardSizeActivity.this)) {
                        CustomEnableDialogClass customEnableDialogClass = new CustomEnableDialogClass(KeyboardSizeActivity.this);
                        customEnableDialogClass.show();
                        if (!isFromKeyboard) {
                            // Outside the keyboard, the first two clicks only raise count (0→1→2)
                            // and the third shows an ad and resets to 0, so one ad appears per
                            // three clicks; from the keyboard, every such click shows one.
                            if (count < 2) {
                                count++;
                            } else {
                                adClass.showInterstitialAd();
                                count = 0;
                            }
                        }else {

                            adClass.showInterstitialAd();
                        }
                    }
                }
            });
        } catch (Exception e) {
        }


        mRecyclerView = findViewById(R.id.keyboard_size_recycler);

        ArrayList<ResizingIDAndImages> images = new ArrayList<>();

        // Each entry pairs a label, a numeric size id and a preview image; ids 1 to 4 are always
        // added.
        images.add(new ResizingIDAndImages(getString(R.string.size_default), 1, R.drawable.ic_default_size));
        images.add(new ResizingIDAndImages(getString(R.string.size_small), 2, R.drawable.ic_small));
        images.add(new ResizingIDAndImages(getString(R.string.size_medium), 3, R.drawable.ic_medium));
        images.add(new ResizingIDAndImages(getString(R.string.size_large), 4, R.drawable.ic_large));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The fifth "largest" size (id 5) is offered only when both dimensions exceed 500 pixels,
        // e.g. 1080×1920 gets five entries and 480×800 only four.
        if (metrics.widthPixels > 500 && metrics.heightPixels > 500) {
            images.add(new ResizingIDAndImages(getString(R.string.size_largest), 5, R.drawable.ic_largest));
        } 
        mAdapter = new KeyboardSizeAdapter(this, images);
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // The back button goes through onBackPressed, so it follows the same from-keyboard rule as
        // the system back key.
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());




    }

    @Override
    public void onBackPressed() {
        // From the keyboard, super is not called, so back does not finish the activity here; an
        // ExitCustomDialogClass is constructed with this activity and true instead.
        if (isFromKeyboard) {
            ExitCustomDialogClass exitCustomDialogClass = new ExitCustomDialogClass(this, true);

        } else
        super.onBackPressed();
    }



    public void openHideKeyboard(View view) {
        // The count rises even when the input manager is null, which shifts the parity for the
        // next call.
        keyboardCount++;
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
            // Even counts (0, 2, …) set the hide icon and hide the keyboard; odd counts set the
            // show icon and show it implicitly.
            if (keyboardCount%2==0){
                showHideImage.setImageResource(R.drawable.ic_hide);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

            }else {
                showHideImage.setImageResource(R.drawable.ic_show);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        0);
            }
            }


    }


}
