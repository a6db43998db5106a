/*
 * Robolectric tests for the keyboard app's theme, photo-background and settings screens: each test
 * builds activities, drives them by taps, back presses and activity results, then checks stored
 * preferences, Realm rows and the keyboard as it is actually drawn. Helpers lay out the
 * RecyclerView grids, click rows, and sample pixels from drawables and from the rendered keyboard,
 * so assertions compare colours on screen rather than resource ids. The PreferenceUtils singleton
 * is cleared before the class and after every test.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.*;
import android.graphics.drawable.*;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.customkeyboardview.MyKeyboardView;
import com.cyrerex.keyboard.model.online_theme_preview;
import com.cyrerex.keyboard.model.online_themes;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.CustomEnableDialogClass;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.UnzipUtil;
import com.cyrerex.keyboard.utils.WebServiceClass;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
        // Clearing here as well drops an instance left by another test class run earlier in the
        // same JVM.
        freshPrefs();
    }

    /** PreferenceUtils keeps its instance in a static that outlives each test's app: drop it. */
    @After
    public void tearDown() throws Exception {
        freshPrefs();
    }

    /**
     * Nulls the private static field by reflection; if that field is renamed in PreferenceUtils,
     * getDeclaredField throws NoSuchFieldException and the class setup and every teardown fail.
     */
    static void freshPrefs() throws Exception {
        Field f = PreferenceUtils.class.getDeclaredField("mSharedPreferenceUtils");
        f.setAccessible(true);
        f.set(null, null);
    }

    static PreferenceUtils prefs() {
        return PreferenceUtils.getInstance(TestSupport.app());
    }

    /**
     * The language is stored before the keyboard object is created, and a null lang leaves the
     * stored language as it was.
     */
    static TestSupport.Keyboard keyboard(String lang) {
        TestSupport.waitForAppStart();
        TestSupport.selectKeyboard(true, true);
        if (lang != null)
            prefs().setValue(Constants.LANGUAGE_PREF, lang);
        return new TestSupport.Keyboard(EditorInfo.IME_ACTION_NONE, InputType.TYPE_CLASS_TEXT);
    }

    /** Lays the screen's grid out tall enough for every row and returns the row at pos. */
    static View row(Activity a, int grid, int pos) {
        RecyclerView rv = a.findViewById(grid);
        // Exact 1080x6000 specs give the list room to bind a holder for each position;
        // findViewHolderForAdapterPosition returns null for a position not laid out, and itemView
        // then throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void tap(Activity a, int grid, int pos) {
        row(a, grid, pos).performClick();
        // Running the main looper's queue lets work posted by the click finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The centre pixel of d drawn 8x8. */
    static int colour(Drawable d) {
        // An 8x8 target sampled at (4,4) stays away from the edges, so a solid or shape drawable
        // yields its fill colour.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        return b.getPixel(4, 4);
    }

    /** The keyboard as drawn, cut to the key that types c; null when the layout has none. */
    static Bitmap key(TestSupport.Keyboard kb, char c) {
        // Laying out first gives the view a size; createBitmap throws for a zero width or height.
        kb.layout();
        MyKeyboardView v = kb.service.getKeyboardView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        for (Keyboard.Key k : v.getKeyboard().getKeys())
            if (k.codes[0] == c)
                return Bitmap.createBitmap(b, k.x + v.getPaddingLeft(), k.y + v.getPaddingTop(), k.width, k.height);
        return null;
    }

    static void assertPainted(TestSupport.Keyboard kb, Drawable bg, Drawable key, int text) {
        assertEquals(colour(bg), colour(kb.inputView.getBackground()));
        Bitmap q = key(kb, 'q');
        // The key face is sampled in the centre column an eighth of the way down, row 12 for a
        // 96-pixel key, rather than at the middle, keeping it off a centred label.
        assertEquals(colour(key), q.getPixel(q.getWidth() / 2, q.getHeight() / 8));
        // The text colour must match exactly but only needs to appear in one pixel of the key, so
        // a label drawn only in blended edge colours fails.
        boolean found = false;
        for (int x = 0; x < q.getWidth(); x++)
            for (int y = 0; y < q.getHeight(); y++)
                found |= q.getPixel(x, y) == text;
        assertTrue("key text colour", found);
    }

    /**
     * Comparing this with resource_applied_icon's colour tells whether row pos is shown as the
     * applied theme.
     */
    static int mark(Activity a, int pos) {
        return colour(((ImageView) row(a, R.id.rvTheme, pos).findViewById(R.id.themeApplied)).getDrawable());
    }

    @Test
    public void builtInAndOnlineThemes() {
        // The keyboard is built before the theme screen so each theme applied later can be checked
        // on its drawing.
        TestSupport.Keyboard kb = keyboard("en_US");
        File files = TestSupport.app().getFilesDir();
        // MyApplication syncs the previews at start; wait for them so the grid shows all.
        assertTrue(TestSupport.waitUntil(() -> Realm.getDefaultInstance().where(online_theme_preview.class).count() == 3
                && Stream.of("ocean", "forest", "sunset").allMatch(n -> new File(files, n + ".png").length() > 0)));
        // Adds a preview whose archive the later tap cannot fetch, which the screen must report
        // with the noInternet toast while keeping the current theme.
        online_theme_preview gone = new online_theme_preview();
        gone.setId(9);
        gone.setTheme_name("Gone");
        gone.setTheme_preview(files + "/gone.png");
        gone.setBackground("gone.zip");
        Realm.getDefaultInstance().executeTransaction(r -> r.copyToRealmOrUpdate(gone));

        ThemeSelectionActivity a = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvTheme);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            names.add(text(row(a, R.id.rvTheme, i), R.id.themeName));
        // The four built-in themes come first in fixed order; the online ones may follow in any
        // order, so they are compared as a set.
        assertEquals(List.of("Default", "Scientific", "Clear Soft", "Crazy"), names.subList(0, 4));
        assertEquals(Set.of("Ocean", "Forest", "Sunset", "Gone"), new HashSet<>(names.subList(4, names.size())));
        int sunset = names.indexOf("Sunset");
        ImageView preview = row(a, R.id.rvTheme, sunset).findViewById(R.id.themePreview);
        assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
        // The screen's own download stores the path of the file it wrote.
        a.onDownloadImage(WebServiceClass.photoPreviewBaseURL + "sunset", 3, "sunset", "Sunset", "sunset.zip");
        // The download is done once the list has grown by one row; the stored preview path for id
        // 3 must then name a non-empty file.
        assertTrue(TestSupport.waitUntil(() -> ((RecyclerView) a.findViewById(R.id.rvTheme)).getAdapter().getItemCount() == names.size() + 1));
        assertTrue(new File(Realm.getDefaultInstance().where(online_theme_preview.class).equalTo("id", 3).findFirst().getTheme_preview()).length() > 0);

        Resources res = a.getResources();
        int applied = colour(res.getDrawable(R.drawable.resource_applied_icon, null));
        assertEquals(applied, mark(a, 0));
        // With the keyboard selected, tapping Scientific applies it without the enable dialog,
        // stores bg_theme_2 and repaints background, keys and key text with the t2 resources.
        tap(a, R.id.rvTheme, 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomEnableDialogClass);
        assertEquals("bg_theme_2", prefs().getCurrentTheme(Constants.SELECTED_THEME));
        assertPainted(kb, res.getDrawable(R.drawable.bg_theme_t2, null), res.getDrawable(R.drawable.key_background_normal_t2, null),
                res.getColor(R.color.key_txt_color_t2, null));
        assertEquals(applied, mark(a, 1));
        assertNotEquals(applied, mark(a, 0));

        tap(a, R.id.rvTheme, names.indexOf("Gone"));
        assertTrue(TestSupport.waitUntil(() -> a.getString(R.string.noInternet).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("bg_theme_2", prefs().getCurrentTheme(Constants.SELECTED_THEME));

        // Sunset's archive is fetched asynchronously, so the test waits for online_bgtheme_3, the
        // prefix plus its id 3, and then expects an online_themes row for that id.
        tap(a, R.id.rvTheme, sunset);
        assertTrue(TestSupport.waitUntil(() -> "online_bgtheme_3".equals(prefs().getCurrentTheme(Constants.SELECTED_THEME))));
        assertNotNull(Realm.getDefaultInstance().where(online_themes.class).equalTo("id", 3).findFirst());
        // Relative to the working directory; run from elsewhere, createFromPath returns null and
        // colour fails with NullPointerException.
        String data = "stubs/server/data/themes/theme_data/sunset/";
        assertPainted(kb, Drawable.createFromPath(data + "bg.png"), Drawable.createFromPath(data + "key.png"), Color.parseColor("#3D2C2E"));
        assertEquals(applied, mark(a, sunset));
    }

    /** A theme archive: files in folders it does not list come out; a cut archive is reported. */
    @Test
    public void themeArchive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("img/key.png"));
            out.write(new byte[4000]);
        }
        File zip = new File(TestSupport.app().getCacheDir(), "t.zip"), dir = new File(TestSupport.app().getFilesDir(), "t");
        java.nio.file.Files.write(zip.toPath(), bytes.toByteArray());
        new UnzipUtil(zip.getPath(), dir.getPath() + "/").unzip();
        assertEquals(4000, new File(dir, "img/key.png").length());
        // A 50-byte cut keeps the 41-byte local header (30 fixed bytes plus the 11-character name)
        // and a little of the entry's data, but no central directory.
        java.nio.file.Files.write(zip.toPath(), Arrays.copyOf(bytes.toByteArray(), 50));
        // The cut archive must surface as an unchecked exception; a checked one or a silent return
        // fails the test.
        assertThrows(RuntimeException.class, () -> new UnzipUtil(zip.getPath(), dir.getPath() + "/").unzip());
    }

    /** Robolectric's MediaStore hands back a blank bitmap; a device decodes the image. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Photos of two shapes, each cropped to 250:180, fill the keyboard at its own height. */
    @Test
    @Config(shadows = DecodingMediaStore.class)
    public void photoBackground() throws Exception {
        TestSupport.Keyboard kb = keyboard("en_US");
        kb.layout();
        int height = kb.inputView.getHeight();
        shadowOf(TestSupport.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each row is photo width, photo height, expected crop width and height: 1000x1000 keeps
        // width 1000 and 1000*180/250 = 720 high; 600x1000 is expected at 720 wide and 720*180/250
        // = 518.4, cut to 518.
        for (int[] size : new int[][]{{1000, 1000, 1000, 720}, {600, 1000, 720, 518}}) {
            File picked = new File(TestSupport.app().getCacheDir(), "picked.png");
            Bitmap photo = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF336699);
            try (FileOutputStream out = new FileOutputStream(picked)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AddPhotoActivity a = Robolectric.buildActivity(AddPhotoActivity.class).setup().get();
            // Setup is expected to have started the picker already; answering it with the file Uri
            // plays the gallery's part.
            Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            // The crop request started in reply is run through CropImageActivity, and its result
            // code and intent are handed back to the screen.
            Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
            CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
            shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());

            // The selected-theme preference holds the cropped image's Uri as a string.
            Bitmap cropped = BitmapFactory.decodeFile(Uri.parse(prefs().getCurrentTheme(Constants.SELECTED_THEME)).getPath());
            assertEquals(size[2], cropped.getWidth());
            assertEquals(size[3], cropped.getHeight());
            assertEquals(a.getString(R.string.photo_updated_successfully), text(a.getWindow().getDecorView(), R.id.idStatus));
            Drawable bg = kb.inputView.getBackground();
            assertTrue(((BitmapDrawable) bg).getBitmap().sameAs(cropped));
            kb.layout();
            // Setting the photo must not change the keyboard's height measured before the loop.
            assertEquals(height, kb.inputView.getHeight());
            // Bounds are checked after a draw because View sets its background's bounds to its own
            // size while drawing.
            kb.inputView.draw(new Canvas(Bitmap.createBitmap(kb.inputView.getWidth(), height, Bitmap.Config.ARGB_8888)));
            assertEquals(new Rect(0, 0, kb.inputView.getWidth(), height), bg.getBounds());
            TestImageActivity t = Robolectric.buildActivity(TestImageActivity.class).setup().get();
            assertTrue(((BitmapDrawable) t.findViewById(R.id.testIV).getBackground()).getBitmap().sameAs(cropped));
        }
    }

    @Test
    public void enablePromptWhenNotSelected() {
        TestSupport.waitForAppStart();
        // With the keyboard not selected, each of the three screens must answer a tap on its first
        // row with the enable dialog, whose YES button starts MainActivity.
        TestSupport.selectKeyboard(false, false);
        Object[][] screens = {{ThemeSelectionActivity.class, R.id.rvTheme}, {FontsActivity.class, R.id.rvFonts},
                {KeyboardSizeActivity.class, R.id.keyboard_size_recycler}};
        for (Object[] s : screens) {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
            RecyclerView rv = a.findViewById((int) s[1]);
            // Waits because a list may be filled after setup returns.
            assertTrue(TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() > 0));
            tap(a, (int) s[1], 0);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof CustomEnableDialogClass && d.isShowing());
            d.findViewById(R.id.btn_YES).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void fromKeyboardBackOffersExitDialog() {
        TestSupport.waitForAppStart();
        prefs().setValue(Constants.FROM_KEYBOARD, true);
        for (Class<? extends Activity> c : List.of(ThemeSelectionActivity.class, AddPhotoActivity.class, FontsActivity.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            // With FROM_KEYBOARD set, back offers a dialog: the negative button keeps the screen
            // open and the positive one finishes it.
            a.onBackPressed();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertFalse(c.getName(), a.isFinishing());
            a.onBackPressed();
            // assertNotSame reads the old d before the assignment replaces it, so this checks that
            // the second back press showed a new dialog.
            assertNotSame(d, d = ShadowAlertDialog.getLatestAlertDialog());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.getName(), a.isFinishing());
        }
        // With the flag cleared, back finishes the screen with no dialog.
        prefs().setValue(Constants.FROM_KEYBOARD, false);
        Activity a = Robolectric.buildActivity(ThemeSelectionActivity.class).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
