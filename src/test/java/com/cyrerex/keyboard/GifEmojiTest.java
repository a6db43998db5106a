package com.cyrerex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrerex.keyboard.emojies.EmojiImageView;
import com.cyrerex.keyboard.giphy.activities.GifActivity;
import com.cyrerex.keyboard.giphy.adapter.BaseViewHolder;
import com.cyrerex.keyboard.giphy.adapter.PaginationAdapter;
import com.cyrerex.keyboard.giphy.utils.GiphyUtils;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.android.volley.NetworkDispatcher;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.giphy.sdk.core.models.Media;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GifEmojiTest {
    private static final Path DATA = Path.of("stubs/server/data").toAbsolutePath();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    private static TestSupport.Keyboard keyboard() {
        TestSupport.waitForAppStart();
        PreferenceUtils.getInstance(TestSupport.app()).setValue(Constants.LANGUAGE_PREF, "en_US");
        return new TestSupport.Keyboard(EditorInfo.IME_ACTION_NONE, InputType.TYPE_CLASS_TEXT);
    }

    // A phone-sized screen: on the default small one the keyboard is too short to leave the grid room.
    @Test
    public void emojiPanel() {
        TestSupport.Keyboard kb = keyboard();
        View panel = kb.inputView.findViewById(R.id.emoji_panel);
        kb.type("ok");
        String typed = kb.text();
        kb.press(-10000);
        kb.layout();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, kb.service.getKeyboardView().getVisibility());
        EmojiImageView emoji = (EmojiImageView) ((ViewGroup) kb.inputView.findViewById(R.id.emoji_grid)).getChildAt(0);
        emoji.performClick();
        kb.updateSelection();
        assertEquals(typed + emoji.getEmoji().getUnicode(), kb.text());
        kb.inputView.findViewById(R.id.emoji_backspace).performClick();
        assertTrue(TestSupport.waitUntil(() -> kb.text().equals(typed)));
        kb.updateSelection();
        kb.inputView.findViewById(R.id.emoji_abc).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, kb.service.getKeyboardView().getVisibility());
        kb.type("a");
        assertEquals(typed + "a", kb.text());
    }

    /** Real text metrics (native graphics) measure the emoji rows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyboardGifAndStickerTabs() throws Exception {
        TestSupport.Keyboard kb = keyboard();
        kb.press(-10000);
        RecyclerView list = kb.service.getGifRecyclerView();
        kb.service.getTxtGif().performClick();
        Set<String> gifs = ids("gif", "");
        // More pages remain after the first, so a loading row follows the items.
        assertTrue(TestSupport.waitUntil(() -> { kb.layout(); return lists(list, gifs.size(), gifs.size() + 1) && cache().contains("gif1.gif"); }));
        // At the smallest keyboard size (the default), each GIF shows whole in the strip and the
        // emoji grid above it keeps two rows.
        for (int i = 0; i < list.getChildCount(); i++)
            assertTrue(list.getChildAt(i).getTop() >= 0 && list.getChildAt(i).getBottom() <= list.getHeight());
        ViewGroup grid = kb.inputView.findViewById(R.id.emoji_grid);
        assertTrue(grid.getHeight() >= 2 * grid.getChildAt(0).getHeight());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivGif).performClick();
        Intent chooser = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.cyrerex.keyboard/gifs/gif1.gif"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        kb.service.getTxtSticker().performClick();
        Set<String> stickers = ids("sticker", "");
        assertTrue(TestSupport.waitUntil(() -> { kb.layout(); return lists(list, stickers.size(), stickers.size() + 1) && cache().contains("stk1.gif"); }));
    }

    @Test
    public void gifScreenListsSearchesRefreshesAndStickers() throws Exception {
        long dispatchers = dispatchers();
        GifActivity a = open(GiphyUtils.GIF);
        RecyclerView list = a.findViewById(R.id.f_RecyclerView);
        Set<String> gifs = ids("gif", "");
        // Six GIFs fill one page (six a page): the first reply is the last page, with no loading row.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter().getItemCount() >= gifs.size()));
        assertTrue(lists(list, gifs.size(), gifs.size()));
        assertTrue(TestSupport.waitUntil(() -> cache().equals(gifs) && settled(a)));

        // A row rebound to a cached GIF before its old download ends keeps showing the cached one.
        PaginationAdapter adapter = (PaginationAdapter) list.getAdapter();
        BaseViewHolder row = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        new File(TestSupport.app().getCacheDir(), "Gifs/gif2.gif").delete();
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        assertTrue(TestSupport.waitUntil(() -> cache().contains("gif2.gif")));
        Object request = new DrawableImageViewTarget(row.itemView.findViewById(R.id.ivGif)).getRequest();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertTrue(model.get(request).toString().endsWith("/gif1.gif"));

        clearCache();
        ((SearchView) a.findViewById(R.id.f_searchGif)).setQuery("cat", true);
        Set<String> cats = ids("gif", "cat");
        assertTrue(TestSupport.waitUntil(() -> lists(list, cats.size(), cats.size()) && cache().equals(cats) && settled(a)));

        clearCache();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.f_swipeRefresh))).onRefresh();
        assertTrue(TestSupport.waitUntil(() -> lists(list, gifs.size(), gifs.size()) && cache().equals(gifs) && settled(a)));

        clearCache();
        GifActivity s = open(GiphyUtils.STICKER);
        RecyclerView stickerList = s.findViewById(R.id.f_RecyclerView);
        Set<String> stickers = ids("sticker", "");
        assertTrue(TestSupport.waitUntil(() -> lists(stickerList, stickers.size(), stickers.size()) && cache().equals(stickers) && settled(s)));

        // The sticker screen searches stickers (two).
        clearCache();
        ((SearchView) s.findViewById(R.id.f_searchGif)).setQuery("cat", true);
        Set<String> catStickers = ids("sticker", "cat");
        assertTrue(TestSupport.waitUntil(() -> lists(stickerList, 2, 2) && cache().equals(catStickers) && settled(s)));
        // The downloads share one request queue: four network threads at most.
        assertTrue(dispatchers() - dispatchers <= 4);
    }

    /** A list emptied with its loading row (a search or refresh) shows its next last item whole. */
    @Test
    public void clearedListDropsItsLoadingRow() {
        PaginationAdapter adapter = new PaginationAdapter(new ArrayList<>(), TestSupport.app());
        adapter.addLoading();
        adapter.clear();
        adapter.addAll(List.of(new Media()));
        assertEquals(PaginationAdapter.VIEW_TYPE_NORMAL, adapter.getItemViewType(0));
    }

    @Test
    public void gifScreenPagesOnScroll() throws Exception {
        // A data set with more GIFs than one page (6): the stickers listed as GIFs too.
        Path data = Files.createTempDirectory("gifdata");
        Files.writeString(data.resolve("gifs.txt"), Files.readString(DATA.resolve("gifs.txt")).replace("|sticker|", "|gif|"));
        Files.createSymbolicLink(data.resolve("giphy"), DATA.resolve("giphy"));
        System.setProperty("stubserver.data", data.toString());
        StubServer server = StubServer.start(0);
        System.clearProperty("stubserver.data");
        String giphy = System.getProperty("giphy.baseurl");
        System.setProperty("giphy.baseurl", server.baseUrl() + "giphy/");
        try {
            GifActivity a = open(GiphyUtils.GIF);
            RecyclerView list = a.findViewById(R.id.f_RecyclerView);
            int all = ids("gif", "").size() + ids("sticker", "").size();
            // The end is in view: each scroll asks for the next page, until the last (10 GIFs: two).
            assertTrue(scrollUntil(list, all));
            // After a search (one page, one GIF) and a refresh, scrolling pages trending.
            ((SearchView) a.findViewById(R.id.f_searchGif)).setQuery("dog", true);
            assertTrue(TestSupport.waitUntil(() -> lists(list, 1, 1) && settled(a)));
            a.onRefresh();
            assertTrue(scrollUntil(list, all));
            // On a narrow screen a scroll asks for page two; a search made before its reply lists
            // only its own GIF.
            RuntimeEnvironment.setQualifiers("w200dp");
            GifActivity b = open(GiphyUtils.GIF);
            RecyclerView narrow = b.findViewById(R.id.f_RecyclerView);
            assertTrue(TestSupport.waitUntil(() -> lists(narrow, 6, 7) && settled(b)));
            narrow.scrollBy(1000, 0);
            assertFalse(settled(b));
            ((SearchView) b.findViewById(R.id.f_searchGif)).setQuery("dog", true);
            assertTrue(TestSupport.waitUntil(() -> lists(narrow, 1, 1) && settled(b)));
        } finally {
            System.setProperty("giphy.baseurl", giphy);
            server.stop();
        }
    }

    private static boolean scrollUntil(RecyclerView list, int n) {
        int[] dx = {50};
        return TestSupport.waitUntil(() -> {
            list.scrollBy(dx[0] = -dx[0], 0);
            return lists(list, n, n);
        });
    }

    private static GifActivity open(int type) {
        Intent intent = new Intent(TestSupport.app(), GifActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(GifActivity.class, intent).setup().get();
    }

    /** The list holds n media rows and rows rows in all (the rest is the loading row). */
    private static boolean lists(RecyclerView list, int n, int rows) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        int normal = 0;
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (adapter.getItemViewType(i) == PaginationAdapter.VIEW_TYPE_NORMAL) normal++;
        return normal == n && adapter.getItemCount() == rows;
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** No page request of the screen waits for its reply. */
    private static boolean settled(GifActivity a) {
        try {
            Field loading = GifActivity.class.getDeclaredField("isLoading");
            loading.setAccessible(true);
            return !loading.getBoolean(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The GIF files the list has downloaded (named by media id). */
    private static Set<String> cache() {
        String[] names = new File(TestSupport.app().getCacheDir(), "Gifs").list();
        return names == null ? Set.of() : new TreeSet<>(Set.of(names));
    }

    private static void clearCache() {
        for (File f : new File(TestSupport.app().getCacheDir(), "Gifs").listFiles()) f.delete();
    }

    /** The first page (up to 6) of the stand-in's items of a type whose title has word. */
    private static Set<String> ids(String type, String word) throws java.io.IOException {
        Set<String> ids = new TreeSet<>();
        for (String line : Files.readAllLines(DATA.resolve("gifs.txt"))) {
            String[] f = line.split("\\|");
            if (f.length == 3 && f[1].equals(type) && f[2].toLowerCase().contains(word) && ids.size() < 6)
                ids.add(f[0] + ".gif");
        }
        return ids;
    }
}
