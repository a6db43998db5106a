/*
 * Robolectric tests that drive the input method service through TestSupport.Keyboard, covering
 * typing, shift, backspace, symbol pages, language switching, Enter actions, closing, the
 * suggestion-bar buttons and how layout, size, theme, font, sound and vibration follow settings.
 * Three shadows stand in for system calls and count them in static fields, which a test zeroes
 * before it checks them. Before each test the app must have started and the preferences are
 * cleared, so every test begins from default settings. open() writes the language only when one is
 * given, so a null keeps whatever a previous keyboard stored.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ImeTracker;
import android.view.inputmethod.InputMethodManager;

import com.cyrerex.keyboard.customkeyboardview.MyKeyboard;
import com.cyrerex.keyboard.services.MyInputMethodService;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics give real drawing and text metrics, which the pixel and key-size checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {KeyboardTest.Imm.class, KeyboardTest.PrivOps.class, KeyboardTest.Audio.class})
public class KeyboardTest {
    /** Records what the keyboard asks of the system: the picker, hiding its window, a key click. */
    @Implements(InputMethodManager.class)
    public static class Imm extends ShadowInputMethodManager {
        /**
         * Static and never reset automatically, so it accumulates across tests unless zeroed
         * first.
         */
        static int pickers;

        @Implementation
        protected void showInputMethodPicker() {
            pickers++;
        }
    }

    // The class is not in the public SDK, so it is shadowed by name; counting hideMySoftInput
    // shows that the keyboard asked for its window to be hidden.
    @Implements(className = "com.android.internal.inputmethod.InputMethodPrivilegedOperations", isInAndroidSdk = false)
    public static class PrivOps {
        static int hides;

        @Implementation
        protected void hideMySoftInput(ImeTracker.Token token, int flags, int reason) {
            hides++;
        }
    }

    @Implements(AudioManager.class)
    public static class Audio extends ShadowAudioManager {
        static int clicks;

        @Implementation
        protected void playSoundEffect(int effect, float volume) {
            // Only key-click effects are counted, and other sound effects are ignored.
            if (effect == AudioManager.FX_KEY_CLICK) clicks++;
        }
    }

    private static PreferenceUtils prefs() {
        return PreferenceUtils.getInstance(TestSupport.app());
    }

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void start() {
        TestSupport.waitForAppStart();
        // Clearing runs after the app start, so startup cannot write settings back after the
        // clear.
        prefs().clear();
    }

    private static TestSupport.Keyboard open(String lang, int imeOptions, int inputType) {
        // A null language leaves the stored preference alone, which lets a test check that the
        // previous choice persists.
        if (lang != null) prefs().setValue(Constants.LANGUAGE_PREF, lang);
        return new TestSupport.Keyboard(imeOptions, inputType);
    }

    private static TestSupport.Keyboard open(String lang) throws Exception {
        return open(lang, EditorInfo.IME_ACTION_NONE, InputType.TYPE_CLASS_TEXT);
    }

    private static Constants.KEYBOARD_TYPE type(TestSupport.Keyboard kb) {
        // The cast requires the view's keyboard to be a MyKeyboard, which carries the layout type.
        return ((MyKeyboard) kb.service.getKeyboardView().getKeyboard()).getKeyboardType();
    }

    private static Keyboard.Key firstKey(TestSupport.Keyboard kb) {
        // Key 0 is the top-left key: 'q' on QWERTY, and the letters checked below on the Pashto
        // layouts.
        return kb.service.getKeyboardView().getKeyboard().getKeys().get(0);
    }

    // The bitmap takes the view's current size, so the view must already be laid out with a
    // non-zero width and height.
    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int composingEnd(TestSupport.Keyboard kb) {
        // Returns -1 when no composing span is present, which is how the tests tell that a word
        // was committed.
        return BaseInputConnection.getComposingSpanEnd(kb.editor.getText());
    }

    @Test
    public void typing() throws Exception {
        TestSupport.Keyboard kb = open("en_US");
        kb.type("hi");
        // The field starts capitalised, and both letters stay composing until a space commits
        // them.
        assertEquals("Hi", kb.text());
        assertEquals(2, composingEnd(kb));
        kb.press(' ');
        assertEquals(-1, composingEnd(kb));
        // -1 is Keyboard.KEYCODE_SHIFT. Two presses lock capitals ("CD"), a third releases them
        // ("e"), and a single press shifts one letter ("Ab"). After a full stop the next letter is
        // capitalised and separated by a space (". F").
        kb.press(-1);
        kb.press(-1);
        kb.type("cd");
        kb.press(-1);
        kb.type("e ");
        kb.press(-1);
        kb.type("ab");
        kb.press('.');
        kb.type("f");
        kb.press(30);
        assertEquals("Hi CDe Ab. F,", kb.text());
        // -5 is Keyboard.KEYCODE_DELETE. Deletion finishes asynchronously, so the test waits for
        // the text to change.
        kb.press(-5);
        assertTrue(TestSupport.waitUntil(() -> kb.text().equals("Hi CDe Ab. F")));
        kb.type("gh");
        kb.press(-5);
        assertTrue(TestSupport.waitUntil(() -> kb.text().equals("Hi CDe Ab. Fg")));
    }

    @Test
    public void backspaceIsDoneBeforeTheNextKey() throws Exception {
        // Background AsyncTask work is held in a list, so the delete's task is still pending when
        // "c" is typed. "Ab", then delete, then "c" must still give "Ac", so the deletion is
        // applied ahead of the later key.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        TestSupport.Keyboard kb = open("en_US");
        kb.type("ab");
        kb.press(-5);
        kb.type("c");
        background.forEach(Runnable::run);
        kb.press(' ');
        assertEquals("Ac ", kb.text());
    }

    @Test
    public void fullStopAfterSpaceKeepsTextAfterCursor() throws Exception {
        TestSupport.Keyboard kb = open("en_US");
        kb.type("ab cd");
        // The cursor sits after "ab " at offset 3. The full stop replaces the space before it and
        // leaves "cd" after it: "Ab cd" becomes "Ab.cd".
        kb.editor.setSelection(3);
        kb.updateSelection();
        kb.press('.');
        assertEquals("Ab.cd", kb.text());
    }

    @Test
    public void symbolsAndLanguage() throws Exception {
        TestSupport.Keyboard kb = open("en_US");
        // -2 is Keyboard.KEYCODE_MODE_CHANGE and toggles between letters and symbols, while shift
        // moves between the two symbol pages.
        kb.press(-2);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_SYMBOL_NORMAL, type(kb));
        kb.press(-1);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_SYMBOL_SHIFT, type(kb));
        kb.press(-1);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_SYMBOL_NORMAL, type(kb));
        kb.press(-2);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_QWERTY, type(kb));
        // Switching layout also stores the language, which is why a second keyboard opened with a
        // null language comes up on the Pashto layout.
        kb.press(-101);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_OTHER, type(kb));
        assertEquals("other", prefs().getStringValue(Constants.LANGUAGE_PREF, null));
        kb.press(-2);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_OTHER_SYMBOL_NORMAL, type(kb));
        kb.press(-1);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_OTHER_SYMBOL_SHIFT, type(kb));
        kb.press(-2);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_OTHER, type(kb));
        kb.type("سل");
        assertEquals("سل", kb.text());
        TestSupport.Keyboard next = open(null);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_OTHER, type(next));
        next.press(-101);
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_QWERTY, type(next));
        assertEquals("en_US", prefs().getStringValue(Constants.LANGUAGE_PREF, null));
    }

    @Test
    public void enterAndClose() throws Exception {
        // In each action field, Enter must deliver that field's action id to the editor listener
        // rather than type text.
        for (int action : new int[]{EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND}) {
            TestSupport.Keyboard kb = open("en_US", action, InputType.TYPE_CLASS_TEXT);
            int[] got = {-1};
            kb.editor.setOnEditorActionListener((v, id, event) -> {
                got[0] = id;
                return true;
            });
            kb.press('\n');
            assertEquals(action, got[0]);
        }
        // A multi-line field with no action gets a literal newline, and the letter after it is not
        // capitalised.
        TestSupport.Keyboard kb = open("en_US", EditorInfo.IME_ACTION_NONE,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        kb.type("a");
        kb.press('\n');
        assertEquals("A\n", kb.text());
        kb.type("b");
        PrivOps.hides = 0;
        // -3 is Keyboard.KEYCODE_CANCEL. It hides the window once, keeps the typed "b" and commits
        // it, leaving no composing span.
        kb.press(-3);
        assertEquals(1, PrivOps.hides);
        assertEquals("A\nb", kb.text());
        assertEquals(-1, composingEnd(kb));
    }

    @Test
    public void suggestionBarButtons() throws Exception {
        TestSupport.Keyboard kb = open("en_US");
        kb.service.getBtnSettings().performClick();
        Intent started = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Opening settings from the bar also sets FROM_KEYBOARD, presumably so MainActivity can
        // tell where it was opened from.
        assertTrue(prefs().getBoolanValue(Constants.FROM_KEYBOARD, false));
        Imm.pickers = 0;
        kb.service.getChangeKeyboard().performClick();
        assertEquals(1, Imm.pickers);
    }

    @Test
    public void pashtoLayoutAndSizeFollowSettings() throws Exception {
        MyApplication app = (MyApplication) TestSupport.app();
        TestSupport.Keyboard kb = open("other");
        // The height is read at the default size, before any size change, and is compared further
        // down.
        int height = kb.service.getKeyboardView().getMeasuredHeight();
        prefs().setValue(Constants.KEYBOARDTYPE, Constants.KEYBOARD_TYPE_PASHTO);
        // Reapplying the size reloads the layout, so the first key shows the layout chosen in
        // KEYBOARDTYPE.
        app.onUpdateKeyboardSize(1, false);
        assertEquals("ض", firstKey(kb).label.toString());
        prefs().setValue(Constants.KEYBOARDTYPE, Constants.KEYBOARD_TYPE_PASHTO_PHONETIC);
        app.onUpdateKeyboardSize(1, false);
        assertEquals("ق", firstKey(kb).label.toString());
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        // At the default size the keyboard takes a quarter of the screen height, within 4 pixels.
        assertEquals(screen / 4, height, 4);
        prefs().setValue(Constants.KEYBOARD_SIZE_KEY, 5);
        app.onUpdateKeyboardSize(5, false);
        kb.layout();
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_OTHER, type(kb));
        // Size 5 gives 30% of the screen height, and each key takes a quarter of that. For a
        // 1000-pixel screen that is 300 and 75 pixels.
        assertEquals(screen * 0.30, kb.service.getKeyboardView().getMeasuredHeight(), 4);
        assertEquals(screen * 0.30 / 4, firstKey(kb).height, 1);
    }

    @Test
    public void themeRepaintsKeysAndBackground() throws Exception {
        TestSupport.Keyboard kb = open("en_US");
        prefs().setValue(Constants.SELECTED_THEME, Constants.THEME_BG.THEME_4);
        ((MyApplication) TestSupport.app()).onUpdateTheme();
        View view = kb.service.getKeyboardView();
        // Key coordinates are relative to the keyboard view, so the view's padding and its
        // parent's offset within the input view are added.
        int left = view.getPaddingLeft(), top = view.getPaddingTop() + ((View) view.getParent()).getTop();
        Keyboard.Key q = firstKey(kb);
        Bitmap shot = render(kb.inputView);
        GradientDrawable key = (GradientDrawable) TestSupport.app().getDrawable(R.drawable.key_background_normal_t4);
        GradientDrawable back = (GradientDrawable) TestSupport.app().getDrawable(R.drawable.bg_theme_t4);
        // A point 6 pixels inside the key's left edge at mid-height must be the key fill colour.
        // The key's last pixel row must show the theme background, which means the fill stops
        // short of the key's bottom edge.
        assertEquals(key.getColor().getDefaultColor(), shot.getPixel(left + q.x + 6, top + q.y + q.height / 2));
        assertEquals(back.getColor().getDefaultColor(), shot.getPixel(left + q.x + q.width / 2, top + q.y + q.height - 1));
    }

    @Test
    public void fontDrawsEnglishKeys() throws Exception {
        MyApplication app = (MyApplication) TestSupport.app();
        TestSupport.Keyboard kb = open("other");
        // The font file is taken straight from the server data folder, so no download is needed.
        prefs().setValue(Constants.FONT_Path, new File("stubs/server/data/fonts/fonts_data/mono_bold.ttf").getAbsolutePath());
        app.onFontClicked();
        app.onUpdateKeyboardFonts();
        // Choosing a font switches the keyboard to the English layout.
        assertEquals(Constants.KEYBOARD_TYPE.KEYBOARD_QWERTY, type(kb));
        Keyboard.Key q = firstKey(kb);
        int[] font = new int[q.width * q.height], plain = font.clone();
        // The key's area is copied with a stride of q.width, once with the font and once without
        // it, and the two copies must differ.
        render(kb.service.getKeyboardView()).getPixels(font, 0, q.width, q.x, q.y, q.width, q.height);
        prefs().setValue(Constants.FONT_Path, (String) null);
        app.onUpdateKeyboardFonts();
        render(kb.service.getKeyboardView()).getPixels(plain, 0, q.width, q.x, q.y, q.width, q.height);
        assertFalse(Arrays.equals(font, plain));
    }

    @Test
    public void soundVibrationSuggestionsAndPreviewFollowSettings() throws Exception {
        MyApplication app = (MyApplication) TestSupport.app();
        TestSupport.Keyboard kb = open("en_US");
        Vibrator vibrator = TestSupport.app().getSystemService(Vibrator.class);
        Audio.clicks = 0;
        kb.press('a');
        // With the default settings a key press neither vibrates nor clicks, and the key preview
        // is on.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, Audio.clicks);
        assertTrue(kb.service.getKeyboardView().isPreviewEnabled());
        prefs().setValue(Constants.VIBRATION_KEY, true);
        prefs().setValue(Constants.SOUND_KEY, true);
        prefs().setValue(Constants.SUGGESTIONS_KEY, false);
        prefs().setValue(Constants.KEY_PREVIEW, false);
        app.onUpdateKeyboardSettings();
        kb.press('b');
        // With vibration and sound both on, the press vibrates for the default time but plays no
        // click.
        assertEquals(Constants.VIBRATION_AMOUNT_DEFAULT, shadowOf(vibrator).getMilliseconds());
        assertEquals(0, Audio.clicks);
        assertFalse(kb.service.getKeyboardView().isPreviewEnabled());
        assertEquals(View.GONE, kb.service.getSuggestionLayout().getVisibility());
        prefs().setValue(Constants.VIBRATION_KEY, false);
        app.onUpdateKeyboardSettings();
        kb.press('c');
        // With vibration off again, the still-enabled sound plays one click.
        assertEquals(1, Audio.clicks);
    }
}
