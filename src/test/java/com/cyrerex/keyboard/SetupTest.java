/*
 * Covers the first-run path through MainActivity (privacy dialog, enabling and selecting the
 * keyboard, the timed overlay hint) and the home tiles, and holds the static helpers ScreensTest
 * imports. Those helpers wrap the app's PreferenceUtils singleton, advance the main looper's
 * clock, force RecyclerView rows to bind, click buttons found by their text and pop the next
 * activity the app started. TestSupport.selectKeyboard sets what the system reports as enabled and
 * selected input methods before MainActivity reads it.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.giphy.activities.GifActivity;
import com.cyrerex.keyboard.giphy.utils.GiphyUtils;
import com.cyrerex.keyboard.services.HUD;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.CustomDialogClass;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    static PreferenceUtils prefs() {
        return PreferenceUtils.getInstance(TestSupport.app());
    }

    private static MainActivity main() {
        // Granted before the activity is built so MainActivity finds the overlay permission
        // already given.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by the given time and runs every task due by then; zero
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View row(RecyclerView rv, int i) {
        // Exact 1080 by 8000 pixel specs give the list room to bind the rows the tests reach, so
        // findViewHolderForAdapterPosition does not return null for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static void pressButton(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches by containment and ignores case, so every Button whose text
        // holds the given text is clicked, not just the first.
        for (View v : found) if (v instanceof Button) v.performClick();
    }

    static Intent next() {
        // Pops the app's next started activity intent, or null when none is left, so each call
        // consumes one launch.
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void privacyDialog() {
        TestSupport.waitForAppStart();
        // Setting "privacy" true makes the screen show its dialog; after Accept a fresh
        // MainActivity is expected to show none, so accepting must clear the flag.
        prefs().setValue("privacy", true);
        MainActivity a = main();
        Dialog d = a.alertDialog;
        assertTrue(d.isShowing());
        pressButton(d.getWindow().getDecorView(), "Accept");
        idle(0);
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        assertNull(main().alertDialog);

        prefs().setValue("privacy", true);
        MainActivity b = main();
        // Cancelling rather than accepting is expected to finish the activity.
        b.alertDialog.cancel();
        idle(0);
        assertTrue(b.isFinishing());
    }

    @Test
    public void enableThenSelect() {
        TestSupport.waitForAppStart();
        prefs().setValue("privacy", false);
        // Neither enabled nor selected, so Select is expected only to toast.
        TestSupport.selectKeyboard(false, false);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        a.findViewById(R.id.btn_select).performClick();
        assertEquals("Please enable keyboard first", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_enable).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());
        // Enabling also starts the HUD service with a hint intent, which is rebuilt here so its
        // window can be counted.
        Intent hint = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals(HUD.class.getName(), hint.getComponent().getClassName());
        ServiceController<HUD> hud = Robolectric.buildService(HUD.class, hint).create();
        ShadowWindowManagerImpl wm = Shadow.extract(hud.get().getSystemService(WindowManager.class));
        int views = wm.getViews().size();
        hud.startCommand(0, 1);
        assertEquals(views + 1, wm.getViews().size());
        // The hint must still run at 4.9 s and have stopped itself by 5.1 s, so its timer lies
        // between the two.
        idle(4900);
        assertNull(shadowOf(TestSupport.app()).getNextStoppedService());
        idle(200);
        assertTrue(hint.filterEquals(shadowOf(TestSupport.app()).getNextStoppedService()));
        hud.destroy();
        assertEquals(views, wm.getViews().size());

        // Pausing and resuming stands for coming back from the system settings screen before the
        // keyboard becomes selected.
        screen.pause().resume(); // back from the settings screen
        TestSupport.selectKeyboard(true, true);
        a.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        idle(0);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof CustomDialogClass && success.isShowing());
        // Two seconds after the success dialog, exactly one launch of KeyboardTypeActivity is
        // expected and MainActivity finishes.
        idle(2000);
        Intent picker = next();
        assertEquals(KeyboardTypeActivity.class.getName(), picker.getComponent().getClassName());
        assertNull(next());
        assertTrue(a.isFinishing());
        KeyboardTypeActivity t = Robolectric.buildActivity(KeyboardTypeActivity.class, picker).setup().get();
        // Opened from setup, the type screen hides its back button.
        assertEquals(View.GONE, t.findViewById(R.id.back_btn_keyboard_type).getVisibility());
    }

    @Test
    public void homeTiles() {
        TestSupport.waitForAppStart();
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = h.findViewById(R.id.home_recycler);
        Class<?>[] screens = {ThemeSelectionActivity.class, FontsActivity.class, AddPhotoActivity.class,
                GifActivity.class, TranslationActivity.class, GifActivity.class, KeyboardSizeActivity.class,
                KeyboardTypeActivity.class, SettingsActivity.class};
        // The tiles map by position to screens; the GIF screen appears twice, told apart by the
        // "type" extra checked below.
        assertEquals(9, rv.getAdapter().getItemCount());
        Intent[] opened = new Intent[9];
        for (int i = 0; i < 9; i++) {
            // FROM_KEYBOARD is set true before each click so the assertion below sees which tiles
            // reset it.
            prefs().setValue(Constants.FROM_KEYBOARD, true);
            row(rv, i).performClick();
            opened[i] = next();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
            // The layout tile alone leaves FROM_KEYBOARD as it was.
            assertEquals(i == 7, prefs().getBoolanValue(Constants.FROM_KEYBOARD, false));
        }
        assertEquals(GiphyUtils.GIF, opened[3].getIntExtra("type", 0));
        assertEquals(GiphyUtils.STICKER, opened[5].getIntExtra("type", 0));
        assertTrue(opened[7].getBooleanExtra("back", false));

        prefs().setValue("privacy", false);
        TestSupport.selectKeyboard(true, true);
        // MainActivity shows the same tiles once privacy is cleared and the keyboard is selected;
        // tile 8 opens settings from there too.
        row(main().findViewById(R.id.home_recycler), 8).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
    }
}
