/*
 * Shows a two-column grid of keyboard themes, built from the built-in list plus previews saved in
 * Realm, and keeps those previews in step with a server. synchronizeThemesFromServer compares a
 * server count with the THEMES_COUNT preference. On a mismatch, getDataFromServer lists the
 * previews and onDownloadImage fetches each one whose id is not yet stored. Each downloaded image
 * is written by saveImageToInternalStorage, saved to Realm, appended to arrayList, and the grid is
 * rebuilt. The realm field is shared by all these steps, from onCreate until finish or onDestroy
 * closes it.
 */
package com.cyrerex.keyboard;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.cyrerex.keyboard.adapter.ThemeAdapter;
import com.cyrerex.keyboard.listener.OnItemRecyclerViewClick;
import com.cyrerex.keyboard.model.Theme;
import com.cyrerex.keyboard.model.online_theme_preview;
import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.CustomEnableDialogClass;
import com.cyrerex.keyboard.utils.ExitCustomDialogClass;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.VolleySingleton;
import com.cyrerex.keyboard.utils.WebServiceClass;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSelectionActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayout;
    ThemeAdapter mAdapter;
    /**
     * Shared list behind the grid. It starts as Constants.GetThemeArray(), then gets each stored
     * and each newly downloaded preview appended. Every adapter built in this class wraps this
     * same list.
     */
    ArrayList<Theme> arrayList = new ArrayList<>();
    MyApplication globV;
    private static final int IMAGE_PICK = 1;
    private static final int SELECTED_IMAGE = 1;
    private Realm realm = null;

    private int flag = 0;
    /**
     * Read once in onCreate from FROM_KEYBOARD. It decides how often theme taps show ads and what
     * the back button does.
     */
    boolean isFromKeyboard = false;
    ExitCustomDialogClass customDialogClass;
    AdClass adClass;
    private ImageView showHideImage;
    InputMethodManager imm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // START Google ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // END Google ads

        try {
            // If Realm fails to open, realm stays null, and onCreate then skips the grid, the
            // server sync and the back button listener.
            realm = Realm.getDefaultInstance();
        }
        catch (Exception e)
        {}
        setContentView(R.layout.activity_theme_selection);
        showHideImage = findViewById(R.id.showHideKeyboard);

        adClass = AdClass.getDefaultInstance(this);
        isFromKeyboard = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false);
        if (!isFromKeyboard)
            adClass.showInterstitialAd();
        try {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // When the screen is opened from the keyboard, an ad load is started if none is loaded
            // yet, since every theme tap then shows an interstitial.
            if (isFromKeyboard)
            {
                if (!adClass.isAdLoaded())
                adClass.loadNewAd();
            }
            globV=((MyApplication)getApplicationContext());
            // Registers this screen's handler for theme taps on the application object.
            globV.setOnItemRecyclerViewClick(new OnItemRecyclerViewClick() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // Until this keyboard is the selected input method, a tap only shows the
                        // enable dialog. Outside the keyboard, count goes 0, 1, 2 and then an ad
                        // shows and count resets, so taps three, six, nine and so on show ads.
                        // From the keyboard, every tap shows one.
                        if(!Constants.isKeyboardSelected(ThemeSelectionActivity.this)) {
                            new CustomEnableDialogClass(ThemeSelectionActivity.this).show();
                        }else {
                        if (!isFromKeyboard) {
                            if (count < 2)
                                count++;
                            else {
                                adClass.showInterstitialAd();
                                count = 0;
                            }
                        } else
                            adClass.showInterstitialAd();
                    }
                    }catch (Exception e)
                    {

                    }
                }
            });
        }
        catch (Exception e)
        {

        }
        // arrayList is replaced by the built-in themes before stored previews are appended to it.
        arrayList = Constants.GetThemeArray();
        if (realm != null)
        {
            RealmResults<online_theme_preview> realmResults = realm.where(online_theme_preview.class).findAll();
            // offlineThemeArray appends to arrayList and returns that same list, so this adapter
            // and the one built in setRecyclerView share it.
            mAdapter = new ThemeAdapter(ThemeSelectionActivity.this, offlineThemeArray(realmResults));
            mAdapter.notifyDataSetChanged();
            // The sync starts only after stored previews are in arrayList, so newly downloaded
            // themes are appended after them.
            synchronizeThemesFromServer();
            findViewById(R.id.idBackBtn).setOnClickListener(view -> onBackPressed());

            setRecyclerView();
        }

    }

    /**
     * Rebuilds the layout manager and adapter on each call; onDownloadImage calls it after every
     * stored download so the grid shows the new theme.
     */
    private void setRecyclerView() {
        mRecyclerView = findViewById(R.id.rvTheme);
        mGridLayout = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mGridLayout);
        mAdapter = new ThemeAdapter(ThemeSelectionActivity.this, arrayList);
        mRecyclerView.setAdapter(mAdapter);
    }
    public void synchronizeThemesFromServer() {
        // The reply body is parsed as a plain integer: the server's count of theme preview rows.
        String url = WebServiceClass.Baseurl + "count_record.php?tbname=" + Constants.TABLE_THEME_PREVIEW;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int serverThemeCount = Integer.parseInt(response);
                        int sharedPrefThemeCount = PreferenceUtils.getInstance(ThemeSelectionActivity.this).getIntValue(Constants.THEMES_COUNT, 0);
                        // A difference in either direction triggers a full listing. For example,
                        // with 5 on the server and 3 counted locally, the listing runs and fetches
                        // only the previews whose ids are not in Realm.
                        if (serverThemeCount != sharedPrefThemeCount) {
                            getDataFromServer();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Appends a Theme for each stored row to arrayList, after the built-in ones, and returns that
     * list rather than a new one.
     */
    public ArrayList<Theme> offlineThemeArray(RealmResults<online_theme_preview> realmResults) {
        for (online_theme_preview themePreview : realmResults) {
            String name = themePreview.getTheme_name();
            String previewPath = themePreview.getTheme_preview();
            String background = themePreview.getBackground();
            int id = themePreview.getId();
            Theme theme = new Theme(previewPath, background, name, id);
            arrayList.add(theme);
        }
        return arrayList;
    }

    private void getDataFromServer() {
        String url = WebServiceClass.Baseurl + "select_preview.php";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            // The screen was left before the reply came, and finish() closed realm.
            if (realm.isClosed())
                return;
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Only ids not yet in Realm are downloaded; stored entries are left as they are,
                // even if the server's fields for them differ.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final int id = jsonObject.getInt("id");
                    final String theme_name = jsonObject.getString("theme_name");
                    String theme_preview = jsonObject.getString("theme_preview");
                    final String background = jsonObject.getString("background");
                    online_theme_preview themePreview = realm.where(online_theme_preview.class).equalTo("id", id).findFirst();
                    if (themePreview == null) {
                        // The preview file name is appended to photoPreviewBaseURL to form the
                        // download URL, and the same name is reused as the local file name.
                        String img_url = WebServiceClass.photoPreviewBaseURL + theme_preview;
                        onDownloadImage(img_url, id, theme_preview, theme_name, background);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Fetches one preview image, saves it as a file, then stores its record. copyToRealmOrUpdate
     * matches rows by primary key, so a repeat download of a row replaces it instead of adding a
     * second one.
     */
    public void onDownloadImage(String path, final int id, final String imgpath, final String name, final String background) {
        // Max sizes of 0 and 0 make Volley keep the image's own dimensions, decoded as RGB_565
        // without alpha.
        ImageRequest request =
                new ImageRequest(path,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bm) {
                                saveImageToInternalStorage(bm, imgpath);
                                String dirPath = getFilesDir().getPath() + "/";
                                final online_theme_preview  themePreview = new online_theme_preview();
                                themePreview.setId(id);
                                // The stored path must match saveImageToInternalStorage's naming:
                                // the files directory, then imgpath with .png appended.
                                themePreview.setTheme_preview(dirPath + imgpath + ".png");
                                themePreview.setTheme_name(name);
                                themePreview.setBackground(background);
                                try {
                                    realm.executeTransaction(realm -> {
                                        realm.copyToRealmOrUpdate(themePreview);

                                        // Reads the row back inside the same transaction and
                                        // builds the Theme from the stored values.
                                        online_theme_preview storedPreview = realm.where(online_theme_preview.class).equalTo("id", themePreview.getId()).findFirst();
                                        if (storedPreview != null) {
                                            Theme theme = new Theme(storedPreview.getTheme_preview(),storedPreview.getBackground(), storedPreview.getTheme_name(), storedPreview.getId());
                                            arrayList.add(theme);
                                            mAdapter = new ThemeAdapter(ThemeSelectionActivity.this, arrayList);
                                            mAdapter.notifyDataSetChanged();
                                            setRecyclerView();
                                            // THEMES_COUNT grows by one per stored preview. Once
                                            // it equals the server count, the next sync skips the
                                            // listing.
                                            PreferenceUtils.getInstance(ThemeSelectionActivity.this).setValue(Constants.THEMES_COUNT, PreferenceUtils.getInstance(ThemeSelectionActivity.this).getIntValue(Constants.THEMES_COUNT, 0) + 1);
                                        }
                                    });
                                } catch (Exception e) {
                                }


                            }
                        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Writes the bitmap as a lossless PNG named path plus .png inside the app's files directory,
     * replacing any file already there.
     */
    protected void saveImageToInternalStorage(Bitmap image, String path) {
        // Initialize ContextWrapper
        ContextWrapper wrapper = new ContextWrapper(this);
        // Initializing a new file
        // The bellow line return a directory in internal storage
        File file = wrapper.getFilesDir();
        File baseDir = file;
        // Create a file to save the image
        file = new File(file, path + ".png");

        try {
            // Returns without writing when the name resolves outside the files directory, for
            // example one starting with ../. The added separator also keeps a sibling directory
            // such as files2 from passing the prefix test.
            if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                return;
            }
            // Initialize a new OutputStream
            OutputStream stream = null;
            // If the output file exists, it is replaced
            stream = new FileOutputStream(file);
            // Compress the bitmap
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // Flushes the stream
            stream.flush();
            // Closes the stream
            stream.close();

        } catch (IOException e) // Catch the exception
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers a destroy without finish, such as a rotation.
        if (realm != null && !realm.isClosed())
            realm.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        if (realm != null)
        if (!realm.isClosed())
        realm.close();
    }
    @Override
    public void onBackPressed() {
        // From the keyboard, back only constructs an ExitCustomDialogClass and does not call
        // super, so the screen is not left here. Otherwise the normal back behaviour applies.
        if(isFromKeyboard){
            customDialogClass = new ExitCustomDialogClass(this, true);
        }else
         super.onBackPressed();
    }

    /**
     * Theme taps since the last interstitial shown outside the keyboard; the tap handler in
     * onCreate resets it to 0 after each ad.
     */
    int count = 0;
    /// to show/hide keyboard
    private boolean unTouch = true;
    /**
     * Starts at -1 so the first call makes it 0, which is even. The first call sets the hide icon
     * and toggles with HIDE_IMPLICIT_ONLY, the second sets the show icon and toggles with
     * SHOW_IMPLICIT, and the calls keep alternating this way.
     */
    private int keyboardCount = -1;

    public void openHideKeyboard(View view) {
        keyboardCount++;
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (keyboardCount % 2 == 0) {
                showHideImage.setImageResource(R.drawable.ic_hide);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                showHideImage.setImageResource(R.drawable.ic_show);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }
}
