/*
 * Sets up the app process and keeps local dictionary, font and theme data in line with a web
 * service. On startup a worker thread installs the crash handler and emoji provider, configures
 * the Realm store and extracts a bundled database when needed. It then asks the server for record
 * counts and fetches dictionary words or theme previews again when the local count differs. Fonts
 * follow the same count-then-download path through synchronizeFontsFromServer. Downloaded preview
 * images are written under the files directory, their paths are stored in Realm, and counters in
 * PreferenceUtils track how many were saved. The class also holds one listener of each kind, so
 * keyboard, theme and font screens can reach each other through the application object.
 */
package com.cyrerex.keyboard;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.cyrerex.keyboard.emojies.EmojiManager;
import com.cyrerex.keyboard.emojies.google.GoogleEmojiProvider;
import com.cyrerex.keyboard.handler.ExceptionHandler;
import com.cyrerex.keyboard.listener.ChangeLanguageOnFontClickListener;
import com.cyrerex.keyboard.listener.OnItemRecyclerViewClick;
import com.cyrerex.keyboard.listener.OnKeyboardStateListener;
import com.cyrerex.keyboard.listener.OnKeyboardVisibility;
import com.cyrerex.keyboard.listener.OnUpdateKeyboardInfoListener;
import com.cyrerex.keyboard.model.DictEng;
import com.cyrerex.keyboard.model.DictOther;
import com.cyrerex.keyboard.model.Fonts;
import com.cyrerex.keyboard.model.online_theme_preview;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.VolleySingleton;
import com.cyrerex.keyboard.utils.WebServiceClass;
import com.google.android.gms.ads.InterstitialAd;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.internal.IOException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraMailSender;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ACRA builds its crash report setup from these annotations; reports go out by mail as body text
 * rather than as an attached file, because reportAsFile is false.
 */
@AcraCore(buildConfigClass = BuildConfig.class)
        @AcraMailSender(mailTo = "crash-reports@mail.example", reportAsFile = false)
public class MyApplication extends Application {
    /**
     * Size of the read buffer that unzip uses to copy each zip entry to disk.
     */
    private static final int BUFFER_SIZE = 8192;
    private JSONObject object = null;
    private OutputStream stream = null;
    Boolean isAdLoading = false;

    /**
     * Each listener field holds one registration; setting a new one replaces the old one, and the
     * forwarding methods below do nothing while the field is null.
     */
    private OnItemRecyclerViewClick onItemRecyclerViewClick;
    private OnUpdateKeyboardInfoListener onUpdateKeyboardInfoListener;
    private OnKeyboardStateListener onKeyboardStateListener;
    private ChangeLanguageOnFontClickListener changeLanguageOnFontClickListener;

    public InterstitialAd interstitialAd;

    /**
     * Working array for downloadFonts: it is replaced on every fonts reply and filled with the
     * default entry plus the server list before being stored.
     */
    private JSONArray jsonArray = null;
    private OnKeyboardVisibility onKeyboardVisibility;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // MultiDex.install has to run in attachBaseContext, before classes from secondary dex
            // files are loaded; a failure is ignored so startup goes on.
            MultiDex.install(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate does not wait for this thread. The server sync requests are queued at its end,
        // once the store is configured and the bundled database is in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The default handler is process-wide, so setting it from this worker thread still
                // covers uncaught exceptions on every thread from here on.
                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MyApplication.this));
                EmojiManager.install(new GoogleEmojiProvider());
                // Realm.init must come before setDefaultConfiguration, and both must come before
                // any Realm.getDefaultInstance call in the sync methods below.
                Realm.init(MyApplication.this);
                // deleteRealmIfMigrationNeeded wipes the store on a schema change instead of
                // failing; the emptied dictionary tables then count fewer rows than the server, so
                // the sync below downloads them again.
                Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                        .name(Constants.db_name)
                        .compactOnLaunch()
                        .deleteRealmIfMigrationNeeded()
                        .build());

                // On first launch the flag is absent and reads as false. It is saved before
                // unzipping, so later launches rely only on the file check in the else branch.
                if (!PreferenceUtils.getInstance(MyApplication.this).getBoolanValue("IsDatabaseUpdated", false)){
                    PreferenceUtils.getInstance(MyApplication.this).setValue("IsDatabaseUpdated", true);
                    unzip(getResources().openRawResource(R.raw.fast_db), Constants.db_name);
                }else {
                    getFilesDir().getAbsolutePath();
                    // fileFound searches filesDir recursively and ignores case, so a file with the
                    // database name in any subfolder counts as present.
                    if (!fileFound(Constants.db_name, getFilesDir())) { //Check if file exists or not
                        unzip(getResources().openRawResource(R.raw.fast_db), Constants.db_name);
                    }
                }
                // These calls only queue requests and return; each sync later decides from the
                // reply counts whether to download more.
                synchronizeThemesFromServer();

                synchronizeDatabaseFromServer(Constants.tbl_eng);
                synchronizeDatabaseFromServer(Constants.tbl_other);
            }
        }).start();
    }

    /**
     * Copies the database from the assets unless it already exists, to avoid re-copying the file
     * each time the application is opened.
     */

    public static void copyDataBase(Context context, String DATABASE_NAME) throws IOException, java.io.IOException {

        // An existing file at the database path for this name is never overwritten.
        File file = context.getDatabasePath(DATABASE_NAME);
        if (file.exists())
            return;

        // Creates the databases folder first, because FileOutputStream cannot create missing
        // parent folders.
        file.getParentFile().mkdirs();
        //Open the target db as the output stream

        OutputStream myOutput = new FileOutputStream(file);

        byte[] buffer = new byte[1024];
        int length;
        // The asset must carry the same name as the target database.
        InputStream myInput = context.getAssets().open(DATABASE_NAME);

        // read returns -1 at the end of the stream; the loop also stops on a zero-length read.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void setOnItemRecyclerViewClick(OnItemRecyclerViewClick onItemRecyclerViewClick) {
        this.onItemRecyclerViewClick = onItemRecyclerViewClick;
    }

    /**
     * The position is passed unchanged to the registered theme click listener.
     */
    public void invokeThemeClickListener(int position) {
        if (onItemRecyclerViewClick != null)
            onItemRecyclerViewClick.onItemClick(position);
    }

    /**
     * The target is always filesDir/fileName, whatever the entry is named, so each file entry in
     * the archive overwrites the same file and the last one wins.
     */
    public Boolean unzip(InputStream inputStream, String fileName) {
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(inputStream));
            byte[] buffer = new byte[BUFFER_SIZE];
            for (ZipEntry ze = zipIn.getNextEntry(); ze != null; ze = zipIn.getNextEntry()) {
                // Only io.realm.internal.IOException leads to the false return below.
                String entryName = ze.getName();
                //Remove Parent Folder self
                entryName = entryName.substring(entryName.indexOf("/") + 1);

                File file = new File(getFilesDir(), fileName);
                // For a file entry its parent folder must exist; for a directory entry the target
                // path itself is created.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // FileNotFoundException is a java.io.IOException, so it lands in the second catch,
                // which logs it and stops extraction.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Invalid path: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // try-with-resources closes each output file even when a write fails.
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    // read covers only the current entry and returns -1 at its end, so this inner
                    // loop copies exactly one entry.
                    for (int c = zipIn.read(buffer); c != -1; c = zipIn.read(buffer)) {
                        fout.write(buffer, 0, c);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the ZipInputStream also closes the wrapped resource stream.
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException | java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Depth-first search that returns on the first match. listFiles gives null for a path that is
     * not a readable directory, which counts as not found.
     */
    public boolean fileFound(String fileName, File rootFile){
        // Get all files from a directory.

        File[] fileList = rootFile.listFiles();
        if(fileList != null) {
            for (File file : fileList) {
                if (file.isDirectory()) {
                    // A match in a subfolder ends the search at once; a miss goes on with the
                    // remaining siblings.
                    if (fileFound(fileName, file)) {
                        return true;
                    }
                } else if (fileName.equalsIgnoreCase(file.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
    // Update Theme Listener

    public void setOnThemeUpdateListener(OnUpdateKeyboardInfoListener onThemeUpdateListener) {
        this.onUpdateKeyboardInfoListener = onThemeUpdateListener;
    }

    /**
     * Each forwarding method calls one callback on the same listener: theme changes go to
     * onUpdateCandidateBackground, settings to onUpdateSoundVibrationDictionarySettings, fonts to
     * onUpdateFonts and size to onChangeSize.
     */
    public void onUpdateTheme() {
        if (this.onUpdateKeyboardInfoListener != null)
            this.onUpdateKeyboardInfoListener.onUpdateCandidateBackground();
    }

    public void onUpdateKeyboardSettings() {
        if (this.onUpdateKeyboardInfoListener != null)
            this.onUpdateKeyboardInfoListener.onUpdateSoundVibrationDictionarySettings();
    }

    // KeyboardState Listener

    public void addOnKeyboardStateListener(OnKeyboardStateListener onKeyboardStateListener){
        // Despite the add prefix only one state listener is kept; a second call replaces the
        // first.
        this.onKeyboardStateListener = onKeyboardStateListener;
    }

    public void setChangeLanguageOnFontClickListener(ChangeLanguageOnFontClickListener changeLanguageOnFontClickListener){
        this.changeLanguageOnFontClickListener = changeLanguageOnFontClickListener;
    }

    public void setOnKeyboardVisibility(OnKeyboardVisibility onKeyboardVisibility){
        this.onKeyboardVisibility = onKeyboardVisibility;
    }

    /**
     * currentLocale is forwarded as is to the visibility listener.
     */
    public void setKeyboardVisibility(int currentLocale){
        if (this.onKeyboardVisibility != null)
            this.onKeyboardVisibility.onKeyboardVisibility(currentLocale);
    }

    public void onUpdateKeyboardFonts(){
        if (this.onUpdateKeyboardInfoListener != null)
            this.onUpdateKeyboardInfoListener.onUpdateFonts();
    }

    public void onFontClicked(){
        if (this.changeLanguageOnFontClickListener != null)
            changeLanguageOnFontClickListener.onFontClicked();
    }

    public void removeOnKeyboardStateListener(){
        this.onKeyboardStateListener = null;
    }

    /**
     * Returns null before a listener is added or after removeOnKeyboardStateListener.
     */
    public OnKeyboardStateListener getOnKeyboardStateListener(){
        return this.onKeyboardStateListener;
    }

    public void onUpdateKeyboardSize(int keyboardHeight, boolean settingHeight) {
        if (this.onUpdateKeyboardInfoListener != null)
            this.onUpdateKeyboardInfoListener.onChangeSize(keyboardHeight, settingHeight);
    }

    /**
     * Compares the server's row count for a table with the local Realm row count of the matching
     * class and downloads the table when the local side is behind.
     */
    private void synchronizeDatabaseFromServer(String table) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = WebServiceClass.Baseurl + "count_record.php?tbname=" + table;

                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                    try {
                        // The instance is opened on the reply thread and closed before
                        // downloadLanguage is called, so it is not held during the download.
                        Realm realm = Realm.getDefaultInstance();
                        // The reply must be a bare integer; anything else throws
                        // NumberFormatException, which is swallowed, and nothing is downloaded.
                        int selectCount = Integer.parseInt(response);
                        int dbCount = 0;
                        // A table name matching neither constant leaves dbCount at 0.
                        switch (table) {
                            case Constants.tbl_other:
                                dbCount = (int) realm.where(DictOther.class).count();
                                break;
                            case Constants.tbl_eng:
                                dbCount = (int) realm.where(DictEng.class).count();
                                break;
                        }
                        realm.close();
                        // Only a smaller local count triggers a download: server 5000 and local
                        // 4800 fetch the whole table again, while an equal or larger local count
                        // does nothing.
                        if (dbCount < selectCount)
                            downloadLanguage(table);

                    } catch (Exception e) {
                    }
                }, error -> {
                });
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);
            }
        }).start();

    }

    /**
     * Fetches every row of the table in one reply and upserts the rows into Realm.
     */
    private void downloadLanguage(String tbname) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = WebServiceClass.Baseurl + "selectrecord" +
                        ".php?tbname=" + tbname;

                StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be an object with its rows under "result"; a missing
                            // key throws JSONException, the outer catch logs it and nothing is
                            // stored.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            switch (tbname) {
                                case Constants.tbl_other:
                                    // executeTransactionAsync runs the loop on a Realm background
                                    // thread; rows are created or updated by primary key, so a
                                    // repeated download updates rows instead of adding duplicates.
                                    Realm.getDefaultInstance().executeTransactionAsync(realm -> {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                // A malformed element is logged and skipped; the
                                                // other elements are still stored in the same
                                                // transaction.
                                                realm.createOrUpdateObjectFromJson(DictOther.class, object);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Realm.Transaction.OnSuccess() {
                                        @Override
                                        public void onSuccess() {
                                            // Downloaded counts finished table downloads, one per
                                            // successful transaction; after both tables finish it
                                            // has risen by 2.
                                            PreferenceUtils.getInstance(getApplicationContext())
                                                    .setValue(Constants.Downloaded, PreferenceUtils.getInstance(getApplicationContext())
                                                            .getIntValue(Constants.Downloaded, 0) + 1);

                                        }
                                    });
                                    break;
                                case Constants.tbl_eng:
                                    Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                try {
                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                    realm.createOrUpdateObjectFromJson(DictEng.class, object);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }, () -> {
                                        // Same counter and increment as the DictOther branch.
                                        PreferenceUtils.getInstance(getApplicationContext())
                                                .setValue(Constants.Downloaded, PreferenceUtils.getInstance(getApplicationContext())
                                                        .getIntValue(Constants.Downloaded, 0) + 1);

                                    });
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
                });

                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);
            }
        }).start();

    }

    /**
     * Queues the count request straight from the caller's thread; Volley does the network call on
     * its own threads.
     */
    public void synchronizeFontsFromServer(){
        String url = WebServiceClass.Baseurl + "count_record.php?tbname=" + Constants.TABLE_FONTS;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // A reply that is not a bare integer throws and is swallowed, so no download
                // starts.
                int selectCount = Integer.parseInt(response);

                int font_count = PreferenceUtils.getInstance(getApplicationContext())
                        .getIntValue(Constants.FONTS_COUNT, 0);

                // Any mismatch triggers a download, including when the server reports fewer fonts
                // than were counted locally. Each download starts FONTS_COUNT again from 0, and it
                // rises as previews are saved.
                if (selectCount != font_count) {
                    downloadFonts();
                }
            } catch (Exception e) {
            }
        }, error -> {
        });
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);

    }

    private void downloadFonts() {
        String url = WebServiceClass.Baseurl + "fonts.php";

        // The built-in default font, with f_id 0 and an empty path, always goes first, ahead of
        // the server's fonts.
        JSONObject defaultObject = new JSONObject();
        try {
            defaultObject.put("f_id", 0);
            defaultObject.put("f_name", "Default");
            defaultObject.put("f_preview", "ic_default_font");
            defaultObject.put("f_path", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A fresh array per reply keeps fonts from an earlier download out of this
                    // one.
                    jsonArray = new JSONArray();
                    jsonArray.put(0, defaultObject);
                    // The reply must be a bare JSON array; otherwise the exception is logged
                    // before FONTS_COUNT is reset, so nothing is stored and the counter keeps its
                    // value.
                    JSONArray finalArray = new JSONArray(response);
                    // Reset before storing, so the counter reflects only previews saved by this
                    // download.
                    PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.FONTS_COUNT, 0);
                    // executeTransaction runs synchronously on the thread that delivers the reply.
                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (int i=0;i < finalArray.length();i++){
                                try {
                                    // Server entries shift by one behind the default: server item
                                    // 0 goes to index 1, so 3 server fonts give a 4-element array.
                                    jsonArray.put(i+1, finalArray.getJSONObject(i));
                                } catch (JSONException throwables) {
                                    throwables.printStackTrace();
                                }
                            }
                            // createAllFromJson inserts each array element as a Fonts object.
                            realm.createAllFromJson(Fonts.class, jsonArray);

                            // Queries every stored Fonts row, not only those just added, and
                            // requests a preview for each, the default entry included.
                            for (Fonts font: realm.where(Fonts.class).findAll())
                                onDownloadImage(font);
                        }
                    });
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }
        }, error -> {

        });
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);
    }

    public void onDownloadImage(Fonts font){

        // This instance and the font object passed in are both used later by the reply callback to
        // record the local preview path.
        Realm realm = Realm.getDefaultInstance();
        // The image URL is the fonts_preview base followed by the font's stored preview name.
        ImageRequest imageRequest = new ImageRequest(WebServiceClass.fonts_preview + font.getF_preview()
                , new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // Returns null when the name would resolve outside the previews folder.
                Uri path = saveFontsPreviewToInternalStorage(response, font.getF_preview());
                realm.executeTransaction(transactionRealm -> {
                    // Only a saved preview replaces the remote name with the local path and adds
                    // one to FONTS_COUNT; a rejected name leaves the record and the counter
                    // unchanged.
                    if (path != null) {
                        font.setF_preview(path.toString());
                        PreferenceUtils.getInstance(getApplicationContext())
                                .setValue(Constants.FONTS_COUNT, PreferenceUtils.getInstance(getApplicationContext())
                                        .getIntValue(Constants.FONTS_COUNT, 0) + 1);
                    }
                });
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Errors are ignored, so a failed preview leaves FONTS_COUNT one short and the next count
        // check sees a mismatch and downloads the fonts again.
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(imageRequest);
    }

    protected Uri saveFontsPreviewToInternalStorage(Bitmap bitmapImage, String fileName){
        // mkdir creates a single level, so fonts is made before its subfolders fonts and previews.
        File dir = new File(getFilesDir(), "fonts");
        if(!dir.exists())
        {
            dir.mkdir();
        }
        File directory = new File(dir, "fonts/");
        directory.mkdir();
        // Create imageDir
        File mypath=new File(dir,"previews/");
        if(!mypath.exists())
        {
            mypath.mkdir();
        }
        File mediaFile = new File(mypath, fileName);
        // The canonical check rejects names that leave previews: "../x.png" resolves to
        // fonts/x.png, and an empty name resolves to previews itself, so both return null.
        if (!isWithinDirectory(mypath, mediaFile)) {
            return null;
        }
        try {
            // Opening the stream here makes a bad path fail at once; compression then runs on its
            // own thread, so the method returns before the PNG is fully written.
            final OutputStream fileStream = new FileOutputStream(mediaFile);
            stream = fileStream;
            // Use the compress method on the BitMap object to write image to the OutputStream
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The quality value is ignored for PNG, which is lossless.
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                    try {
                        fileStream.flush();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fileStream.close();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (java.io.IOException e) {
            // A failure to open is logged and the path is still returned, so the caller records a
            // file that may not exist.
            e.printStackTrace();
        }
        // Parsing a bare absolute path gives a Uri with no scheme whose string form is the path
        // itself.
        return Uri.parse(mediaFile.getAbsolutePath());
    }

    /**
     * Same count-then-download path as the fonts: any difference between the server count and
     * THEMES_COUNT fetches the preview list.
     */
    public void synchronizeThemesFromServer(){

        String url = WebServiceClass.Baseurl + "count_record.php?tbname=" + Constants.TABLE_THEME_PREVIEW;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // A reply that is not a bare integer throws and is swallowed, so the list is not
                // fetched.
                int selectCount = Integer.parseInt(response);

                int theme_count = PreferenceUtils.getInstance(getApplicationContext())
                        .getIntValue(Constants.THEMES_COUNT, 0);

                if (selectCount != theme_count) {
                    getDataFromServer();
                }
            } catch (Exception e) {
            }
        }, error -> {
        });
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);
    }

    private void getDataFromServer(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetches the full preview list; entries already stored in Realm are skipped by
                // the id check below.
                String url = WebServiceClass.Baseurl + "select_preview.php";
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            try{
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Each element needs id, theme_name, theme_preview and
                                    // background; a missing or mistyped field throws
                                    // JSONException, which ends the loop and skips that element
                                    // and all later ones.
                                    final int id = object.getInt("id");
                                    final String themeName = object.getString("theme_name");
                                    final String themePreview = object.getString("theme_preview");
                                    final String background = object.getString("background");

                                    // Each theme is checked on its own thread, which opens and
                                    // closes its own Realm instance, because a Realm instance can
                                    // only be used on the thread that opened it.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Realm realm = Realm.getDefaultInstance();
                                            final online_theme_preview onlinePreview = realm.where(online_theme_preview.class).equalTo("id", id)
                                                    .findFirst();

                                            // Only an id not yet stored starts a download, so
                                            // THEMES_COUNT rises only for new themes.
                                            if (onlinePreview == null){
                                                // The preview name is used both in the download URL
                                                // and as the local file name.
                                                onDownloadImage(WebServiceClass.photoPreviewBaseURL + themePreview, id, themePreview, themeName, background);
                                            }
                                            realm.close();
                                        }
                                    }).start();
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },error -> {});
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);
            }
        }).start();
    }

    public void onDownloadImage(String imageURL, final int id, final String imagePath, final String name, final String background) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A maximum width and height of 0 ask Volley for the full-size image; RGB_565
                // decodes without alpha at two bytes per pixel.
                ImageRequest imageRequest = new ImageRequest(imageURL
                        , response -> {
                    // Saving runs on its own thread, so the record below may be stored before the
                    // PNG file exists.
                    saveThemesPreviewToInternalStorage(response, imagePath);
                    String filePath = getApplicationContext().getFilesDir().getPath() + "/";
                    online_theme_preview onlinePreview = new online_theme_preview();
                    onlinePreview.setId(id);
                    // Matches the file the save writes: imagePath "blue" gives
                    // <filesDir>/blue.png.
                    onlinePreview.setTheme_preview(filePath + imagePath + ".png");
                    onlinePreview.setTheme_name(name);
                    onlinePreview.setBackground(background);
                    // Opened here, on the thread that delivers the reply, which is the only thread
                    // that may use it.
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // copyToRealmOrUpdate replaces any stored record with the same id.
                                realm.copyToRealmOrUpdate(onlinePreview);
                                // THEMES_COUNT rises once per stored theme and is compared with
                                // the server count in synchronizeThemesFromServer. Different numbers make the whole
                                // preview list be fetched again.
                                PreferenceUtils.getInstance(getApplicationContext())
                                        .setValue(Constants.THEMES_COUNT, PreferenceUtils.getInstance(getApplicationContext())
                                                .getIntValue(Constants.THEMES_COUNT, 0) + 1);
                            }
                        });
                    }catch (Exception e) {
                    }
                    // Closed whether or not the transaction succeeded; executeTransaction rolls
                    // back on an exception, so on failure neither the record nor the counter
                    // changes.
                    realm.close();
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, error -> {
                });
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(imageRequest);
            }
        });
        thread.start();
    }

    protected void saveThemesPreviewToInternalStorage(Bitmap bitmapImage, String imgPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The wrapper's files directory is the same app files directory used by the record
                // path.
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File path = cw.getFilesDir();

                File myImageFile = new File(path, imgPath + ".png");
                // Same canonical check as for fonts; a name resolving outside filesDir is dropped
                // with no file written.
                if (!isWithinDirectory(path, myImageFile)) {
                    return;
                }
                OutputStream fos = null;
                try {
                    fos = new FileOutputStream(myImageFile);
                    // PNG is lossless, so the quality value has no effect; IOExceptions are
                    // swallowed.
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (java.io.IOException e) { }
            }
        }).start();
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The appended
     * separator keeps a sibling sharing the prefix out: base /a/files rejects /a/files2/x, and the
     * base folder itself also fails. Any IOException counts as outside.
     */
    private static boolean isWithinDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
