/*
 * Checks the sync run from MyApplication.onCreate: it asks the server for record counts and
 * downloads dictionaries and theme previews into Realm only where the counts differ. The first
 * test watches a first start fill the store, then reruns onCreate with a Volley event listener to
 * see that only the three count requests go out. The second starts the app against a local
 * HttpServer whose count answers fail, and expects the bundled store untouched. restore puts the
 * shared base URL back after each test because BadServerApp overwrites a static.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.cyrerex.keyboard.model.DictEng;
import com.cyrerex.keyboard.model.DictOther;
import com.cyrerex.keyboard.model.online_theme_preview;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.VolleySingleton;
import com.cyrerex.keyboard.utils.WebServiceClass;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start syncs dictionaries and theme previews when the server's counts differ. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    static HttpServer bad;
    /**
     * Synchronized because the HttpServer's threads add to it while the test thread reads its
     * size.
     */
    static final List<String> badHits = Collections.synchronizedList(new ArrayList<>());

    /** Counts: english answers 500, the others a non-number. */
    @BeforeClass
    public static void servers() throws Exception {
        TestSupport.startServer();
        bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            badHits.add(uri);
            byte[] body = "9999x".getBytes();
            // Only the english count gets status 500; the others get 200 with a body that is not a
            // number, so both failure paths are exercised.
            ex.sendResponseHeaders(uri.contains("english") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
    }

    /** MyApplication started with the server setting naming the failing server. */
    public static class BadServerApp extends MyApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate so the start's count requests already go to the failing
            // server.
            WebServiceClass.Baseurl = "http://127.0.0.1:" + bad.getAddress().getPort() + "/";
            super.onCreate();
        }
    }

    @After
    public void restore() {
        WebServiceClass.Baseurl = System.getProperty("keyboard.baseurl");
    }

    @Test
    public void startDownloadsWhatIsMissingThenNothing() throws Exception {
        PreferenceUtils prefs = PreferenceUtils.getInstance(TestSupport.app());
        prefs.setValue(Constants.THEMES_COUNT, 0); // PreferenceUtils outlives a test: make this a first start
        TestSupport.waitForAppStart();
        File files = TestSupport.app().getFilesDir();
        // Expected totals after a first start: 600 english and 150 other entries, 3 previews with
        // the count saved as 3, and three non-empty preview images in the files directory.
        assertTrue(TestSupport.waitUntil(() -> count(DictEng.class) == 600 && count(DictOther.class) == 150
                && count(online_theme_preview.class) == 3 && prefs.getIntValue(Constants.THEMES_COUNT, 0) == 3
                && new File(files, "ocean.png").length() > 0 && new File(files, "forest.png").length() > 0
                && new File(files, "sunset.png").length() > 0));
        Realm realm = Realm.getDefaultInstance();
        // Row 301 holding a downloaded word shows the download added rows after the 300 bundled
        // ones rather than replacing them.
        assertEquals("ability", realm.where(DictEng.class).equalTo("rowid", 301).findFirst().getWord());
        // The stored preview path is the files directory plus the image name, not the server's
        // address.
        assertEquals(files.getPath() + "/ocean.png",
                realm.where(online_theme_preview.class).equalTo("theme_name", "Ocean").findFirst().getTheme_preview());

        List<String> queued = Collections.synchronizedList(new ArrayList<>());
        List<String> finished = Collections.synchronizedList(new ArrayList<>());
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request.getUrl());
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.getUrl());
        };
        RequestQueue queue = VolleySingleton.getInstance(TestSupport.app()).getRequestQueue();
        queue.addRequestEventListener(listener);
        // A second start with counts now matching must queue only the three count requests, and
        // the store and saved count must be unchanged.
        TestSupport.app().onCreate();
        assertTrue(TestSupport.waitUntil(() -> finished.size() == 3));
        // Gives late requests time to be queued before the listener is removed and the count is
        // checked.
        settle();
        queue.removeRequestEventListener(listener);
        assertEquals(3, queued.size());
        for (String url : queued)
            assertTrue(url, url.contains("count_record.php"));
        assertEquals(600, count(DictEng.class));
        assertEquals(3, prefs.getIntValue(Constants.THEMES_COUNT, 0));
    }

    @Test
    @Config(application = BadServerApp.class)
    public void failingCountsLeaveTheStore() throws Exception {
        TestSupport.waitForAppStart();
        assertTrue(TestSupport.waitUntil(() -> badHits.size() == 3));
        settle();
        assertEquals(3, badHits.size());
        // 300 and 100 are the bundled dictionary sizes, and no previews exist, so neither failing
        // answer started a download.
        assertEquals(300, count(DictEng.class));
        assertEquals(100, count(DictOther.class));
        assertEquals(0, count(online_theme_preview.class));
    }

    private static void settle() {
        int[] n = {0};
        // Runs about a dozen rounds of looper idling with 25 ms sleeps between them; the condition
        // is never used as a result.
        TestSupport.waitUntil(() -> ++n[0] > 12);
    }

    private static long count(Class<? extends RealmObject> clazz) {
        // Opens the default Realm on the calling thread and counts every stored object of the
        // class.
        return Realm.getDefaultInstance().where(clazz).count();
    }
}
