/*
 * Hosts a single text field with copy, share and speech-input buttons, and may show an
 * interstitial ad when opened. onCreate reads the shared FROM_KEYBOARD preference.
 * HomeScreenAdapter sets that preference to false before launching this screen, so a launch from
 * the home list shows the ad. Button taps go through onClick, which plays a bounce and then, after
 * a short delay, runs copyText, shareText or startVoiceInput. Speech results come back through
 * onActivityResult and replace the field's text.
 */
package com.cyrerex.keyboard;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Locale;

public class TranslationActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks to recognize the reply to the speech intent sent
     * by startVoiceInput.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 110;
    Animation animation;
    EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the preference was never written, so the ad is shown unless a
        // caller stored true.
        boolean isFromKeyboard = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false);

        final AdClass adClass = AdClass.getDefaultInstance(this);

        if (!isFromKeyboard) {
            adClass.showInterstitialAd();
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_translation);
        mEditText = findViewById(R.id.idEditText);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Dispatches on the tapped view's id. Each of the three known buttons gets a bounce animation,
     * and its action is deferred by 500 ms, so the bounce plays before the action starts. Any
     * other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.idCopyText:
                animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                view.startAnimation(animation);
                // A no-argument Handler posts to the looper of the calling thread, here the UI
                // thread, so the deferred action can touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        copyText();
                    }
                }, 500);
                return;
            case R.id.idShareText:
                animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                view.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareText();
                    }
                }, 500);
                return;
            case R.id.idSpeakText:
                animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
                view.startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startVoiceInput();
                    }
                }, 500);
                return;
            default:
                return;
        }
    }

    /**
     * Sends the field's text through a share chooser. An empty field is ignored with no feedback,
     * unlike in copyText.
     */
    private void shareText() {
        String text = mEditText.getText().toString();
        if (!text.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
        }
    }

    /**
     * Puts the field's text on the clipboard as plain text under the label "Text" and confirms
     * with a toast. An empty field only shows an "Empty" toast.
     */
    private void copyText() {
        String text = mEditText.getText().toString();
        if (!text.isEmpty()) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Text", text));
            Toast.makeText(this, "Copied Text!", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Empty", Toast.LENGTH_SHORT).show();
    }

    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the recognizer for the device's default locale, passed as a language tag such as
        // en-US.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello, How can I help you?");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            // Thrown when no app handles speech recognition. It is only logged, so the tap has no
            // visible effect.
            Log.e("TAG", "startVoiceInput: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed recognition leaves the field unchanged.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            // Only the first, highest-ranked candidate is used, and it overwrites any text already
            // in the field.
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            mEditText.setText(results.get(0));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
