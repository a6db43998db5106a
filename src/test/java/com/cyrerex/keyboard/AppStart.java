/*
 * Robolectric run that starts MainActivity, then builds the keyboard once for each of two language
 * settings, prints every visible text and the key rows, and writes PNG screenshots. A server is
 * started once before the run, and the language preference is written before each keyboard is
 * built.
 */
package com.cyrerex.keyboard;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): runs the app in Robolectric, its host, against the stand-in
 * server. It launches MainActivity and the keyboard on an editor, prints what they show and saves
 * a screenshot of each under target/. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
        // Prints the keyboard.baseurl system property; it prints null if nothing set that
        // property.
        System.out.println("Stand-in server: " + System.getProperty("keyboard.baseurl"));
    }

    @Test
    public void start() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitForAppStart();
        System.out.println("== MainActivity");
        printTexts(main.getWindow().getDecorView(), "");
        // Only the latest dialog is printed, and only while it is still showing, so earlier or
        // dismissed dialogs are skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog");
            printTexts(dialog.getWindow().getDecorView(), "");
        }
        screenshot(main.getWindow().getDecorView(), "target/main-activity.png");

        // Each pass stores the language, then builds a new keyboard on the same editor: a search
        // action on a plain text field.
        for (String lang : new String[]{"en_US", "other"}) {
            PreferenceUtils.getInstance(TestSupport.app()).setValue(Constants.LANGUAGE_PREF, lang);
            TestSupport.Keyboard keyboard = new TestSupport.Keyboard(EditorInfo.IME_ACTION_SEARCH, InputType.TYPE_CLASS_TEXT);
            keyboard.layout();
            System.out.println("== Keyboard (" + lang + ")");
            printTexts(keyboard.service.getSuggestionLayout(), "");
            // Keys are grouped into rows by y, so getKeys must list them row by row. A row is
            // printed when a new y starts, and the last row after the loop; a key with no label
            // prints as its first code in brackets.
            int y = -1;
            StringBuilder row = new StringBuilder();
            for (Keyboard.Key key : keyboard.service.getKeyboardView().getKeyboard().getKeys()) {
                if (key.y != y && row.length() > 0) {
                    System.out.println(row);
                    row.setLength(0);
                }
                y = key.y;
                row.append(key.label != null ? key.label : "[" + key.codes[0] + "]").append(' ');
            }
            System.out.println(row);
            screenshot(keyboard.inputView, "target/keyboard-" + lang + ".png");
        }
    }

    private static void printTexts(View view, String indent) {
        // Skips invisible or gone views together with everything under them; the indent is passed
        // down unchanged, so the output is flat.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(View view, String file) throws IOException {
        // Width and height are kept at least 1, because createBitmap throws on 0, which a view
        // that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws; try-with-resources
        // closes the file even if writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
