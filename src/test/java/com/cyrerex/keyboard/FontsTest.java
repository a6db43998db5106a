/*
 * Robolectric test of the font screen against the stub server. FontsActivity fetches the font list
 * and previews and records how many it holds in FONTS_COUNT, and a matching count means nothing is
 * fetched. Tapping a row downloads that font and stores its file path in FONT_Path, which the open
 * keyboard then uses to draw keys. The "Default font" button clears the path. The server base URL
 * is then pointed at a closed port to check the offline path. The ThemesTest helpers read rows,
 * keys and the shared preferences.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.WebServiceClass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontsTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
        // Preferences start empty, so no language is chosen when the keyboard opens below.
        ThemesTest.freshPrefs();
    }

    /**
     * Rows are fetched by adapter position up to the adapter's item count, so fonts outside the
     * visible area are included.
     */
    static List<String> names(FontsActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.rvFonts);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            names.add(ThemesTest.text(ThemesTest.row(a, R.id.rvFonts, i), R.id.fontName));
        return names;
    }

    @Test
    public void fontsFromServer() throws Exception {
        // No language chosen yet: the keyboard starts on the Pashto layout.
        TestSupport.Keyboard kb = ThemesTest.keyboard(null);
        assertNull(ThemesTest.key(kb, 'q'));
        PreferenceUtils prefs = ThemesTest.prefs();
        FontsActivity a = Robolectric.buildActivity(FontsActivity.class).setup().get();
        // Three fonts are served; the count reaching 3 marks the download as finished.
        assertTrue(TestSupport.waitUntil(() -> prefs.getIntValue(Constants.FONTS_COUNT, 0) == 3));
        // Four names are expected: a fixed "Default" row first, then the three server fonts.
        List<String> expected = List.of("Default", "Mono Bold", "Mono Oblique", "Mono Bold Oblique");
        assertEquals(expected, names(a));
        // The loop starts at 1 because the Default row has no downloaded preview.
        for (int i = 1; i < 4; i++) {
            ImageView preview = ThemesTest.row(a, R.id.rvFonts, i).findViewById(R.id.fontPreview);
            assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
        }
        // Counts match: nothing to fetch, and the spinner goes.
        FontsActivity same = Robolectric.buildActivity(FontsActivity.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> same.findViewById(R.id.loadingFonts).getVisibility() == View.GONE));
        // After a partial download, the next one counts its previews from 0.
        prefs.setValue(Constants.FONTS_COUNT, 2);
        Robolectric.buildActivity(FontsActivity.class).setup();
        assertTrue(TestSupport.waitUntil(() -> prefs.getIntValue(Constants.FONTS_COUNT, 0) >= 3));
        // The one-element array lets the lambda keep a counter. waitUntil returns after more than
        // 20 polls, which gives any late increments time to push the count past 3 before it is
        // checked.
        int[] idles = {0};
        TestSupport.waitUntil(() -> ++idles[0] > 20);
        assertEquals(3, prefs.getIntValue(Constants.FONTS_COUNT, 0));

        ThemesTest.tap(a, R.id.rvFonts, 1);
        assertTrue(TestSupport.waitUntil(() -> prefs.getStringValue(Constants.FONT_Path, null) != null));
        File font = new File(prefs.getStringValue(Constants.FONT_Path, null));
        // Fonts are saved under files/fonts/fonts, and the byte length must equal the served file,
        // which shows the download is complete.
        assertEquals(new File(a.getFilesDir(), "fonts/fonts/mono_bold.ttf"), font);
        assertEquals(new File("stubs/server/data/fonts/fonts_data/mono_bold.ttf").length(), font.length());
        Bitmap withFont = ThemesTest.key(kb, 'q');
        // Choosing a font leaves the keyboard on the English layout, so the 'q' key now renders.
        assertNotNull("switched to English", withFont);

        ArrayList<View> button = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(button, "Default font", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertNull(prefs.getStringValue(Constants.FONT_Path, null));
        // After the default is restored, the same key must draw differently from the font-rendered
        // bitmap.
        assertFalse(ThemesTest.key(kb, 'q').sameAs(withFont));

        // Server down: the screen says so and keeps the fonts it has.
        String live = WebServiceClass.Baseurl;
        // Binding port 0 picks a free loopback port, and closing the socket at once leaves nothing
        // listening there, so requests to it fail to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WebServiceClass.Baseurl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        try {
            FontsActivity b = Robolectric.buildActivity(FontsActivity.class).setup().get();
            assertTrue(TestSupport.waitUntil(() -> b.getString(R.string.noInternet).equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(expected, names(b));
            assertEquals(View.GONE, b.findViewById(R.id.loadingFonts).getVisibility());
        } finally {
            // Baseurl is a static field, so it is restored in finally for later tests even when an
            // assertion fails.
            WebServiceClass.Baseurl = live;
        }
    }
}
