/*
 * Opens the keyboard's configuration screens and checks that each choice is saved in
 * PreferenceUtils and, where it applies, reaches a keyboard already running in the same test. The
 * helpers shared from SetupTest (prefs, idle, row, pressButton, next) do the looper, list and
 * intent work, and TestSupport.Keyboard supplies a MyInputMethodService bound to a real editor. A
 * pattern recurs: set preferences, build the keyboard, open a screen, tap, then assert on both the
 * preference and the live keyboard. Every test first waits for the app's start so the dictionary
 * store is in place.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.*;
import static com.cyrerex.keyboard.SetupTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static void tap(Activity a, int id) {
        // The idle lets work posted by the click handler run before the caller asserts.
        a.findViewById(id).performClick();
        idle(500);
    }

    private static Object key(TestSupport.Keyboard kb) {
        // Reads the label of the first key of the keyboard currently shown, so a layout change
        // shows up without rebuilding the service.
        return kb.service.getKeyboardView().getKeyboard().getKeys().get(0).label;
    }

    private static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static TestSupport.Keyboard keyboard(String lang) {
        // The language must be saved before the Keyboard is built, because the service picks its
        // layout from preferences as it starts.
        prefs().setValue(Constants.LANGUAGE_PREF, lang);
        return new TestSupport.Keyboard(EditorInfo.IME_ACTION_NONE, InputType.TYPE_CLASS_TEXT);
    }

    private static int icon(View row) {
        // Returns the drawable resource id the row's button image was created from, which tells
        // the applied icon from the apply icon.
        return shadowOf(((ImageView) row.findViewById(R.id.imgBtnResize)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void layoutType() {
        TestSupport.waitForAppStart();
        prefs().setValue(Constants.KEYBOARDTYPE, "pashto_phonetic");
        // With KEYBOARDTYPE set to pashto_phonetic and language "other", the first key is expected
        // to be "ض"; choosing row 1 saves "pashto" and the same keyboard then shows "ق".
        TestSupport.Keyboard kb = keyboard("other");
        assertEquals("ض", key(kb));
        KeyboardTypeActivity a = open(KeyboardTypeActivity.class);
        RecyclerView rv = a.findViewById(R.id.rvKeyboardType);
        row(rv, 1).performClick();
        assertEquals("pashto", prefs().getStringValue(Constants.KEYBOARDTYPE, null));
        assertEquals("ق", key(kb));
        row(rv, 0).performClick();
        assertEquals("pashto_phonetic", prefs().getStringValue(Constants.KEYBOARDTYPE, null));
        assertEquals("ض", key(kb));

        // Next is expected to open MainActivity and finish the type screen.
        pressButton(a.getWindow().getDecorView(), "Next");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void keyboardSize() {
        TestSupport.waitForAppStart();
        // Size 1 is set first so the height measured below is the starting height the larger
        // choice must beat.
        prefs().setValue(Constants.KEYBOARD_SIZE_KEY, 1);
        TestSupport.Keyboard kb = keyboard("en_US");
        int height = kb.service.getKeyboardView().getKeyboard().getHeight();
        KeyboardSizeActivity a = open(KeyboardSizeActivity.class);
        RecyclerView rv = a.findViewById(R.id.keyboard_size_recycler);
        assertEquals(5, rv.getAdapter().getItemCount());
        // The click goes to the row's cardView, and row 3 is expected to save 4, one more than its
        // position; only that row then shows the applied icon.
        row(rv, 3).findViewById(R.id.cardView).performClick();
        assertEquals(4, prefs().getIntValue(Constants.KEYBOARD_SIZE_KEY, 1));
        assertEquals(R.drawable.resource_applied_icon, icon(row(rv, 3)));
        assertEquals(R.drawable.resource_apply_icon, icon(row(rv, 0)));
        assertTrue(kb.service.getKeyboardView().getKeyboard().getHeight() > height);

        InputMethodManager imm = a.getSystemService(InputMethodManager.class);
        boolean shown = shadowOf(imm).isSoftInputVisible();
        // The clickable toggle is the parent of showHideKeyboard; two clicks must flip the soft
        // input's visibility and then restore it.
        View toggle = (View) a.findViewById(R.id.showHideKeyboard).getParent();
        toggle.performClick();
        assertNotEquals(shown, shadowOf(imm).isSoftInputVisible());
        toggle.performClick();
        assertEquals(shown, shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void fourSizesOnSmallScreen() {
        TestSupport.waitForAppStart();
        RecyclerView rv = open(KeyboardSizeActivity.class).findViewById(R.id.keyboard_size_recycler);
        // Without the qualifiers that keyboardSize sets, the same screen is expected to list four
        // sizes rather than five.
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void settings() {
        TestSupport.waitForAppStart();
        var p = prefs();
        // Suggestions and key preview start on and sound off so that each tap below is known to
        // flip a setting to its opposite.
        p.setValue(Constants.SUGGESTIONS_KEY, true);
        p.setValue(Constants.KEY_PREVIEW, true);
        p.setValue(Constants.SOUND_KEY, false);
        TestSupport.Keyboard kb = keyboard("en_US");
        SettingsActivity a = open(SettingsActivity.class);

        tap(a, R.id.switch_show_suggestions);
        assertFalse(p.getBoolanValue(Constants.SUGGESTIONS_KEY, true));
        assertEquals(View.GONE, kb.service.getSuggestionLayout().getVisibility());
        tap(a, R.id.switch_keypreview);
        assertFalse(p.getBoolanValue(Constants.KEY_PREVIEW, true));
        var vibrator = shadowOf(a.getSystemService(Vibrator.class));
        kb.press('a');
        // The press after turning preview off checks that the running keyboard view stopped
        // previewing, not just that the preference changed.
        assertFalse(kb.service.getKeyboardView().isPreviewEnabled());

        // Vibration is off on a fresh install, on the screen as in the keyboard.
        assertFalse(((Switch) a.findViewById(R.id.switch_vibration)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.layout_vibration_seekbar).getVisibility());
        assertFalse(vibrator.isVibrating());
        tap(a, R.id.switch_vibration);
        assertTrue(p.getBoolanValue(Constants.VIBRATION_KEY, false));
        SeekBar level = a.findViewById(R.id.vibration_seekbar);
        level.setProgress(40);
        // setProgress alone does not reach the screen's save code, so the stop-tracking callback
        // is fired by hand as a finished drag would.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        assertEquals(40, p.getIntValue(Constants.VIBRATION_AMOUNT_KEY, 0));
        idle(100);
        // Saving the level is expected to leave the vibrator idle after 100 ms; only the key press
        // that follows must vibrate for the saved 40 ms.
        assertFalse(vibrator.isVibrating());
        kb.press('b');
        assertTrue(vibrator.isVibrating());
        assertEquals(40, vibrator.getMilliseconds());

        tap(a, R.id.switch_sound);
        assertTrue(p.getBoolanValue(Constants.SOUND_KEY, false));
        SeekBar volume = a.findViewById(R.id.sound_seekbar);
        volume.setProgress(35);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        // Progress 35 is expected to be saved as the float 0.35, the progress divided by 100.
        assertEquals(0.35f, p.getFloatValue(Constants.SOUND_AMOUNT_KEY, 1f), 0.001f);

        tap(a, R.id.layout_help);
        assertEquals(HelpActivity.class.getName(), next().getComponent().getClassName());
        // Despite its id, this row is expected to open the privacy-policy web page.
        tap(a, R.id.layout_keyboard_type);
        assertEquals("https://lumenworks.example/privacy-policy.html", next().getDataString());
        tap(a, R.id.rate_us);
        assertEquals("market://details?id=com.cyrerex.keyboard", next().getDataString());
        tap(a, R.id.share_us);
        // Sharing starts a chooser, so the text is read from the intent wrapped in its
        // EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.cyrerex.keyboard"));
        tap(a, R.id.more_aps);
        assertTrue(next().getDataString().startsWith("https://play.google.com/store/search"));
    }

    @Test
    public void textAndVoice() {
        TestSupport.waitForAppStart();
        TranslationActivity a = open(TranslationActivity.class);
        var sa = shadowOf(a);
        EditText field = a.findViewById(R.id.idEditText);
        tap(a, R.id.idCopyText);
        // With the field empty, copy shows the "Empty" toast and share starts no activity at all.
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.idShareText);
        assertNull(next());

        tap(a, R.id.idSpeakText);
        Intent voice = sa.getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The recognizer returns two candidates; only the first, "salaam", is expected in the
        // field.
        sa.receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("salaam", "salam"))));
        assertEquals("salaam", field.getText().toString());

        tap(a, R.id.idCopyText);
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        assertEquals("salaam", clip.getPrimaryClip().getItemAt(0).getText().toString());
        tap(a, R.id.idShareText);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("salaam", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
