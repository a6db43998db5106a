/*
 * Lists the two keyboard layouts in a two-column grid and works either as a first-run step or as
 * an ordinary screen, chosen by the "back" intent extra. With back false, the back button is
 * hidden and the "intial" preference is set to true. Otherwise "intial" is set to false and an
 * interstitial is shown unless the screen was opened from the keyboard. onNextClick moves on to
 * MainActivity and closes this screen.
 */
package com.cyrerex.keyboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.adapter.KeyboardTypeAdapter;
import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.KeyboardTypeModel;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import java.util.ArrayList;

public class KeyboardTypeActivity extends AppCompatActivity {
    private MyApplication globV;
    /**
     * Stays true when the intent has no extras; if extras exist without a "back" key,
     * Bundle.getBoolean yields false and the first-run mode is used.
     */
    private boolean shouldGoBack = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_type);
        ImageView img = findViewById(R.id.back_btn_keyboard_type);
        if (getIntent().getExtras()!= null){
            shouldGoBack = getIntent().getExtras().getBoolean("back");
        }
        // Hiding the button only removes the visible control; the system back key still goes
        // through onBackPressed.
        if (!shouldGoBack){
            img.setVisibility(View.GONE);
        }
        if (!shouldGoBack){
            // The "intial" flag records whether this screen was last opened in first-run mode.
            PreferenceUtils.getInstance(KeyboardTypeActivity.this).setValue("intial", true);
        }else{
            PreferenceUtils.getInstance(KeyboardTypeActivity.this).setValue("intial", false);
            AdClass adClass = AdClass.getDefaultInstance(KeyboardTypeActivity.this);
            boolean isFromKeyboard = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false);
            // FROM_KEYBOARD defaults to false, so the ad is shown unless that preference was set
            // to true.
            if(!isFromKeyboard)
                adClass.showInterstitialAd();
        }

        RecyclerView rvKeyboardType = findViewById(R.id.rvKeyboardType);

       ArrayList<KeyboardTypeModel> list = new ArrayList<>();
       // Each model holds a preview drawable, a label and the Constants keyboard type id passed to
       // the adapter.
       list.add(new KeyboardTypeModel(R.drawable.keyboard_type_pashto,getString(R.string.Layout1), Constants.KEYBOARD_TYPE_PASHTO));
       list.add(new KeyboardTypeModel(R.drawable.keyboard_type_pashto_phonetic,getString(R.string.Layout2), Constants.KEYBOARD_TYPE_PASHTO_PHONETIC));
       KeyboardTypeAdapter adapter = new KeyboardTypeAdapter(this,list);
        rvKeyboardType.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));
       rvKeyboardType.setAdapter(adapter);
       rvKeyboardType.setAdapter(adapter);

        findViewById(R.id.back_btn_keyboard_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void onNextClick(View view){
        Intent intent = new Intent(this, MainActivity.class);
        // finish() follows so this screen is not left behind MainActivity in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    
}
