/*
 * Shows a two-column grid of fonts held in Realm and keeps that store in step with a server.
 * onCreate shows the cached rows at once, then synchronizeFontsFromServer asks the server for its
 * record count. When that count differs from the stored FONTS_COUNT, downloadFonts fetches the
 * full list, puts a built-in "Default" entry in front, writes everything to Realm and queues a
 * preview download per row. Each preview that onDownloadImage saves under the app's files
 * directory replaces the row's preview name with the local path, raises FONTS_COUNT and rebuilds
 * the grid. One Realm instance, opened in onCreate, is shared by all these callbacks. A
 * keyboard-launch preference flag decides ad handling and back-button behaviour.
 */
package com.cyrerex.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.cyrerex.keyboard.adapter.FontsAdapter;
import com.cyrerex.keyboard.listener.OnItemRecyclerViewClick;
import com.cyrerex.keyboard.model.Fonts;
import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.CustomEnableDialogClass;
import com.cyrerex.keyboard.utils.ExitCustomDialogClass;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.VolleySingleton;
import com.cyrerex.keyboard.utils.WebServiceClass;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontsActivity extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    private ImageView showHideImage;
    private Boolean isAdLoading = false;
    /**
     * Opened in onCreate before setRecyclerView and the sync run; every later query and
     * transaction uses it.
     */
    private Realm realm = null;
    private RecyclerView recyclerView = null;
    private ProgressBar loadFont = null;
    private int flag = 0;
    private MyApplication globV;
    private boolean isFromKeyboard = false;
    /**
     * Cycles 0, 1, 2, 0 on item clicks, but only when the keyboard is selected and the screen was
     * not opened from the keyboard.
     */
    private int count = 0;
    /**
     * Starts at -1 so that the first openHideKeyboard tap makes it 0 and takes the even (hide)
     * branch.
     */
    private int keyboardCount = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        setContentView(R.layout.activity_fonts);
        showHideImage = findViewById(R.id.showHideKeyboard);
        AdClass adClass = AdClass.getDefaultInstance(FontsActivity.this);
        isFromKeyboard = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false);
        // Opened normally, an interstitial is shown right away; opened from the keyboard, an ad is
        // only loaded, and only if none is loaded yet.
        if (!isFromKeyboard)
            adClass.showInterstitialAd();
        try {
            if (isFromKeyboard) {
                if (!adClass.isAdLoaded()) {
                    adClass.loadNewAd();
                }
            }
            globV = (MyApplication) getApplicationContext();
            // The click listener is stored on the application object. If the keyboard is not
            // selected as the input method, a click opens the enable dialog; otherwise it only
            // advances count.
            globV.setOnItemRecyclerViewClick(new OnItemRecyclerViewClick() {
                @Override
                public void onItemClick(int position) {
                    if (!Constants.isKeyboardSelected(FontsActivity.this)) {
                        CustomEnableDialogClass customDialogClass = new CustomEnableDialogClass(FontsActivity.this);
                        customDialogClass.show();
                    } else {
                        if (!isFromKeyboard) {
                            if (count < 2) {
                                count++;
                            } else {
                                count = 0;
                            }
                        }
                    }
                }
            });
        } catch (Exception ignored) {

        }

        findViewById(R.id.back_btn_settings).setOnClickListener(v -> onBackPressed());
        loadFont = findViewById(R.id.loadingFonts);
        recyclerView = findViewById(R.id.rvFonts);
        // Must come before setRecyclerView and synchronizeFontsFromServer, which both query it.
        realm = Realm.getDefaultInstance();

        setRecyclerView();
        synchronizeFontsFromServer();
    }

    private void setRecyclerView() {
        // Each call builds a new adapter over all Fonts rows. It runs again after each saved
        // preview and after the default-font click, so the grid reflects the latest rows.
        FontsAdapter fontsAdapter = new FontsAdapter(FontsActivity.this, realm.where(Fonts.class).findAll());
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setAdapter(fontsAdapter);
    }


    public void synchronizeFontsFromServer() {
        // The response body must be a bare integer such as "12", because it goes straight to
        // Integer.parseInt.
        String url = WebServiceClass.Baseurl + "count_record.php?tbname=" + Constants.TABLE_FONTS;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                response -> {
                    int serverCount = Integer.parseInt(response);
                    // FONTS_COUNT starts from 0 with each download and rises by one per saved
                    // preview, so it equals the server count only after every preview is saved. A
                    // partial download triggers a full download on the next visit.
                    if (serverCount != PreferenceUtils.getInstance(getApplicationContext()).getIntValue(Constants.FONTS_COUNT, 0)) {
                        // The spinner stays visible while downloading; it is hidden by the first
                        // saved preview or the first image error.
                        downloadFonts();
                    } else
                        loadFont.setVisibility(View.GONE);
                },
                error -> {
                    // On a network failure the cached grid from onCreate stays as it is; only the
                    // spinner is hidden and a toast shown.
                    loadFont.setVisibility(View.GONE);
                    Toast.makeText(FontsActivity.this, getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                });


        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);
    }

    private void downloadFonts() {
        String URL = WebServiceClass.Baseurl + "fonts.php";
        // This local entry takes index 0 of the array, so each server entry i moves to index i +
        // 1.
        JSONObject defaultObject = new JSONObject();
        try {
            defaultObject.put("f_id", 0);
            defaultObject.put("f_name", "Default");
            defaultObject.put("f_preview", "ic_default_font");
            defaultObject.put("f_path", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            final JSONArray array = new JSONArray();
                            array.put(0, defaultObject);

                            // A body that is not a JSON array throws here and goes to the outer
                            // catch, before FONTS_COUNT is reset or Realm is touched.
                            final JSONArray finalArray = new JSONArray(response);
                            // Reset before any preview arrives, so the counter climbs from zero as
                            // each preview is saved.
                            PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.FONTS_COUNT, 0);
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    for (int i = 0; i < finalArray.length(); i++) {
                                        try {
                                            array.put(i + 1, finalArray.getJSONObject(i));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    realm.createAllFromJson(Fonts.class, array);
                                    // The query returns every stored Fonts row, not only those
                                    // just written, and each one gets an image request.
                                    RealmResults<Fonts> realmResults = realm.where(Fonts.class).findAll();
                                    for (Fonts fonts : realmResults) {
                                        // This only queues Volley requests. Their responses arrive
                                        // later, each in its own transaction outside this one.
                                        onDownloadImage(fonts);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(stringRequest);
    }


    public void onDownloadImage(final Fonts font) {
        // Uses the shared VolleySingleton queue. Width and height of 0 decode at full size, and
        // RGB_565 drops alpha at 2 bytes per pixel.
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(new ImageRequest(WebServiceClass.fonts_preview + font.getF_preview(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // The server's preview name becomes the file name; a null uri means the
                        // name resolved outside the previews directory.
                        final Uri uri = saveFontsPreviewToInternalStorage(response, font.getF_preview());
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Only a preview that was placed on disk rewrites f_preview and
                                // counts toward FONTS_COUNT. font is a Realm object, so the change
                                // has to happen inside this write transaction.
                                if (uri != null) {
                                    font.setF_preview(uri.toString());
                                    PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.FONTS_COUNT, PreferenceUtils.getInstance(getApplicationContext()).getIntValue(Constants.FONTS_COUNT, 0) + 1);
                                    setRecyclerView();
                                    if (loadFont.getVisibility() == View.VISIBLE)
                                        loadFont.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                },
                0,
                0,
                ImageView.ScaleType.FIT_XY,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed preview keeps its server name and is not counted, so the counts
                        // differ on the next visit and the full download runs again.
                        if (loadFont.getVisibility() == View.VISIBLE)
                            loadFont.setVisibility(View.GONE);
                    }
                }));
    }

    protected Uri saveFontsPreviewToInternalStorage(Bitmap bitmapImage, String fileName) {

        // Files end up at filesDir/fonts/previews/<name>; the fonts/fonts subdirectory is created
        // next to it.
        File mypath = new File(getFilesDir(), "fonts");
        if (!mypath.exists()) {
            mypath.mkdir();
        }

        File ttfDirectory = new File(mypath, "fonts/");
        ttfDirectory.mkdir();
        File previewDirectory = new File(mypath, "previews/");
        if (!previewDirectory.exists()) {
            previewDirectory.mkdir();
        }
        mypath = new File(previewDirectory, fileName);
        // A name such as "../x.png" resolves outside previews, so nothing is written and null is
        // returned.
        if (!isInsideDirectory(previewDirectory, mypath)) {
            return null;
        }
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is a bare absolute path parsed as a Uri, without a file scheme. It is
        // returned even when writing threw IOException.
        return Uri.parse(mypath.getAbsolutePath());
    }

    private static boolean isInsideDirectory(File base, File file) {
        try {
            // The trailing separator stops a sibling such as previews2/a.png from passing the
            // prefix test against previews.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the directory.
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        if (isFromKeyboard) {
            // When launched from the keyboard, back builds an ExitCustomDialogClass with true
            // instead of finishing the activity.
            ExitCustomDialogClass customDialogClass = new ExitCustomDialogClass(FontsActivity.this, true);
        } else {
            super.onBackPressed();
        }
    }

    public void fontsDefaultClick(View view) {
        // A null FONT_Path marks the default font. The application object is told through
        // onUpdateKeyboardFonts, and the grid is rebuilt afterwards.
        PreferenceUtils.getInstance(this).setValue(Constants.FONT_Path, null);
        globV.onUpdateKeyboardFonts();
        Toast.makeText(globV, getString(R.string.default_font_applied), Toast.LENGTH_SHORT).show();
        setRecyclerView();
    }

    public void openHideKeyboard(View view) {
        // Parity picks the branch: taps 1, 3, ... give even counts (hide icon, hide flag), and
        // taps 2, 4, ... give odd counts (show icon, show flag). toggleSoftInput flips the current
        // keyboard state; the flags only qualify how.
        keyboardCount++;
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no InputMethodManager the counter still advances but the icon stays unchanged.
        if (imm != null) {
            if (keyboardCount%2 == 0) {
                showHideImage.setImageResource(R.drawable.ic_hide);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                showHideImage.setImageResource(R.drawable.ic_show);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }
}
