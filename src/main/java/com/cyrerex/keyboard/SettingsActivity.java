/*
 * Builds the keyboard settings screen. When the screen is created, it reads each stored preference
 * into a switch or seek bar. When the user changes one, it writes the new value back through
 * PreferenceUtils. Each change to suggestions, sound, vibration, key preview or the two levels is
 * followed by globV.onUpdateKeyboardSettings(), so globV must be set before the user can touch
 * anything. The sound and vibration levels are saved only when a drag ends, and each is then
 * played once as a sample. The remaining rows open the help screen, a browser page, the store or a
 * share chooser, and an interstitial ad is shown on entry unless the FROM_KEYBOARD flag is stored
 * as true.
 */
package com.cyrerex.keyboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Bound to the layout_keyboard_type row, whose click opens the privacy policy page in a
     * browser.
     */
    private LinearLayout PrivacyPolicy = null;
    LinearLayout mSoundVibrationLayout;
    ImageView mSountText;
    Switch mSoundSwitch, mVibrationSwitch, mKeyPreviewSwitch, mSuggesstionSwitch;
    LinearLayout mSoundSeekbarLayout, mVibrationSeekbarLayout;
    SeekBar mSoundSeekbar, mVibrationSeekbar;
    TextView mSoundSeekValue, mVibrationSeekValue;
    /**
     * Set in onCreate by casting the application context to MyApplication; each settings change
     * calls its onUpdateKeyboardSettings() after writing the preference.
     */
    MyApplication globV;
    private FrameLayout adContainerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // START Google ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // END Google ads
        setContentView(R.layout.activity_settings);


        AdClass adClass = AdClass.getDefaultInstance(this);
        // FROM_KEYBOARD defaults to false when unset, so the interstitial is shown unless that
        // flag was stored as true.
        final boolean isFromKeyboard = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false);
        if (!isFromKeyboard)
            adClass.showInterstitialAd();

        // START Google ads
        adContainerView = findViewById(R.id.adview_container);
        AdRequest adRequest = new AdRequest.Builder().build();
        // END Google ads

        mSoundVibrationLayout = findViewById(R.id.idLayoutsoundvibration);
        mSountText = findViewById(R.id.idsoundText);
        PrivacyPolicy = findViewById(R.id.layout_keyboard_type);
        // An ActivityNotFoundException, such as when no app can open the page, is swallowed, so
        // the tap does nothing. NEW_TASK is added to the intent before it starts.
        PrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://lumenworks.example/privacy-policy.html"));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {

                }
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());

        mSuggesstionSwitch = findViewById(R.id.switch_show_suggestions);
        // Suggestions default to on when nothing is stored. The switch is checked before its
        // listener is attached, so this initial setChecked writes nothing and does not call globV.
        boolean isEnabledSuggesstions = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.SUGGESTIONS_KEY, true);
        mSuggesstionSwitch.setChecked(isEnabledSuggesstions);
        mSuggesstionSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            try {
                if (b) {
                    PreferenceUtils.getInstance(SettingsActivity.this).setValue(Constants.SUGGESTIONS_KEY, true);
                } else {
                    PreferenceUtils.getInstance(SettingsActivity.this).setValue(Constants.SUGGESTIONS_KEY, false);
                }
                globV.onUpdateKeyboardSettings();
            } catch (Exception e) {

            }
        });

        findViewById(R.id.more_aps).setOnClickListener(view -> {
            Uri uri = Uri.parse("https://play.google.com/store/search?q=pub%3ALumenworks&c=apps");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        // Tries the market: scheme first so a store app opens the listing for this package. If no
        // activity handles it, the same listing opens as an https store page instead.
        findViewById(R.id.rate_us).setOnClickListener(view -> {
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        // Shares a plain-text message ending in this package's store link through a chooser; any
        // failure is ignored and the tap does nothing.
        findViewById(R.id.share_us).setOnClickListener(view -> {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Fast keyboard");
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            } catch (Exception e) {
            }
        });

        findViewById(R.id.layout_help).setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), HelpActivity.class)));
        // Toggles the sound and vibration panel. The arrow icon is rotated to 90 degrees while the
        // panel is open and back to 0 when it is closed.
        findViewById(R.id.layout_sound_vibration).setOnClickListener(view -> {
            if (mSoundVibrationLayout.getVisibility() == View.GONE) {
                mSoundVibrationLayout.setVisibility(View.VISIBLE);
                mSountText.setRotation(90);
            } else {
                mSoundVibrationLayout.setVisibility(View.GONE);
                mSountText.setRotation(0);
            }
        });
        try {
            // Assigned after the suggestions listener is registered, but still before any user
            // tap, because taps are handled only after onCreate returns. If the cast throws, the
            // exception is swallowed.
            globV=((MyApplication)getApplicationContext());
        }catch (Exception e){

        }



        mSoundSeekbarLayout = findViewById(R.id.layout_sound_seekbar);
        mVibrationSeekbarLayout = findViewById(R.id.layout_vibration_seekbar);
        mSoundSwitch = findViewById(R.id.switch_sound);
        mVibrationSwitch = findViewById(R.id.switch_vibration);
        mSoundSeekbar = findViewById(R.id.sound_seekbar);
        mVibrationSeekbar = findViewById(R.id.vibration_seekbar);
        mKeyPreviewSwitch = findViewById(R.id.switch_keypreview);

        // Key preview defaults to on when unset. Its listener is attached only at the end of
        // onCreate, so this setChecked writes nothing back.
        Boolean isKeyPreviewOn = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.KEY_PREVIEW, true);
        if (isKeyPreviewOn) {
            mKeyPreviewSwitch.setChecked(true);
        }
        else {
            mKeyPreviewSwitch.setChecked(false);
        }

        // Sound is stored as a float from 0 to 1 and shown on a 0 to 100 bar. For example, a
        // stored 0.5 becomes progress 50, and onStopTrackingTouch divides by 100 to store it
        // again.
        float soundAmount = PreferenceUtils.getInstance(SettingsActivity.this).getFloatValue(Constants.SOUND_AMOUNT_KEY, 1.0f);
        mSoundSeekbar.setProgress((int) (soundAmount * 100));
        // Vibration is stored directly as the bar's progress, which is used as a vibration length
        // in milliseconds; VIBRATION_AMOUNT_DEFAULT applies when nothing is stored.
        mVibrationSeekbar.setProgress(PreferenceUtils.getInstance(SettingsActivity.this).getIntValue(Constants.VIBRATION_AMOUNT_KEY, Constants.VIBRATION_AMOUNT_DEFAULT));


        mSoundSeekValue = findViewById(R.id.tv_sound_val);
        mVibrationSeekValue = findViewById(R.id.tv_vibration_val);

        // Vibration and sound default to off, as the keyboard reads them. Each seek bar row is
        // visible only while its switch is on, both here and in the listeners below.
        if (PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.VIBRATION_KEY, false)) {
            mVibrationSwitch.setChecked(true);
            mVibrationSeekbarLayout.setVisibility(View.VISIBLE);
        } else {
            mVibrationSwitch.setChecked(false);
            mVibrationSeekbarLayout.setVisibility(View.GONE);
        }

        if (PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.SOUND_KEY, false)) {
            mSoundSwitch.setChecked(true);
            mSoundSeekbarLayout.setVisibility(View.VISIBLE);
        } else {
            mSoundSwitch.setChecked(false);
            mSoundSeekbarLayout.setVisibility(View.GONE);
        }
        // One shared listener serves both bars and tells them apart by view id inside
        // onStopTrackingTouch.
        mSoundSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mVibrationSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // Stores the sound flag and shows or hides the sound level row to match, so the row stays
        // in step with the switch. It then notifies globV; any exception is swallowed.
        mSoundSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            try {
                if (b) {
                    PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.SOUND_KEY, true);
                    mSoundSeekbarLayout.setVisibility(View.VISIBLE);
                } else {
                    PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.SOUND_KEY, false);
                    mSoundSeekbarLayout.setVisibility(View.GONE);

                }
                globV.onUpdateKeyboardSettings();
            } catch (Exception e) {

            }

        });

        // Same pattern as the sound switch, for the vibration flag and the vibration level row.
        mVibrationSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            try {
                if (b) {
                    PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.VIBRATION_KEY, true);
                    mVibrationSeekbarLayout.setVisibility(View.VISIBLE);
                } else {
                    PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.VIBRATION_KEY, false);
                    mVibrationSeekbarLayout.setVisibility(View.GONE);
                }
                globV.onUpdateKeyboardSettings();
            } catch (Exception e) {

            }

        });


        // Stores the key preview flag and notifies globV; it has no row to show or hide.
        mKeyPreviewSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            try {
                if (b) {
                    PreferenceUtils.getInstance(SettingsActivity.this).setValue(Constants.KEY_PREVIEW, true);
                } else {
                    PreferenceUtils.getInstance(SettingsActivity.this).setValue(Constants.KEY_PREVIEW, false);
                }
                globV.onUpdateKeyboardSettings();
            } catch (Exception e) {

            }
        });
        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
    }

    /**
     * Nothing is saved while the thumb moves. Only onStopTrackingTouch, called when the finger
     * lifts, stores the level, plays a sample and notifies globV.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int id = seekBar.getId();
                    switch (id) {
                        case R.id.sound_seekbar:
                            // Progress 40 gives an amount of 0.4. That value is stored under
                            // SOUND_AMOUNT_KEY and used as the volume of a single FX_KEY_CLICK
                            // sample, played only if the AudioManager service was returned.
                            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            int currentProgress = seekBar.getProgress();
                            float amount = currentProgress / 100.0f;
                            PreferenceUtils.getInstance(SettingsActivity.this).setValue(Constants.SOUND_AMOUNT_KEY, amount);

                            if (audioManager != null)
                                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, amount);
                            globV.onUpdateKeyboardSettings();
                            break;

                        case R.id.vibration_seekbar:
                            // Progress 30 is stored as is under VIBRATION_AMOUNT_KEY, and the
                            // device vibrates for 30 ms as a preview of the new strength.
                            int vibrateTimeout = seekBar.getProgress();
                            PreferenceUtils.getInstance(SettingsActivity.this).setValue(Constants.VIBRATION_AMOUNT_KEY, vibrateTimeout);
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(vibrateTimeout);
                            globV.onUpdateKeyboardSettings();
                            break;
                    }
                }
            };

}
