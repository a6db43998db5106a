/*
 * Binds theme rows to item_theme views, ticks the one whose id equals the stored SELECTED_THEME,
 * and applies a theme on a tap. Every tap first reports its position to MyApplication. A built-in
 * theme goes straight to selectTheme. An online one goes through downloadTheme, whose Volley
 * callback writes, unpacks and stores the theme, and calls selectTheme only when all of that
 * succeeded. selectTheme stores the id, tells MyApplication to reapply the theme and rebinds all
 * rows.
 */
package com.cyrerex.keyboard.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.cyrerex.keyboard.MyApplication;
import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.giphy.utils.InputStreamRequest;
import com.cyrerex.keyboard.model.Theme;
import com.cyrerex.keyboard.model.online_themes;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.UnzipUtil;
import com.cyrerex.keyboard.utils.VolleySingleton;
import com.cyrerex.keyboard.utils.WebServiceClass;

import io.realm.Realm;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Theme grid. A built-in theme is selected by its "bg_theme_<n>" background. An online theme
 * (one with a preview path) is first fetched as a zip, unpacked into files/online_themes/<id>/,
 * its theme.json row stored with drawable names made absolute, then selected as
 * "online_bgtheme_<id>". A failed fetch leaves the current theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {
    private final ArrayList<Theme> mDataset;
    private final Activity mContext;
    private final MyApplication globV;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView name;
        ImageView applied;

        MyViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.themePreview);
            name = view.findViewById(R.id.themeName);
            applied = view.findViewById(R.id.themeApplied);
        }
    }

    public ThemeAdapter(Activity context, ArrayList<Theme> themes) {
        this.mContext = context;
        this.mDataset = themes;
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_theme, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        Theme theme = mDataset.get(i);
        // A row counts as online exactly when it has a preview path; its preview is then decoded
        // from that file instead of a resource.
        boolean online = theme.getPreviewPath() != null;
        if (online)
            holder.preview.setImageBitmap(BitmapFactory.decodeFile(theme.getPreviewPath()));
        else
            holder.preview.setImageResource(theme.getPreview());
        holder.name.setText(theme.getName());
        // For example, an online row with id 7 gets "online_bgtheme_7", while a built-in row uses
        // its background name as its id.
        String themeId = online ? "online_bgtheme_" + theme.getId() : theme.getBackground();
        boolean applied = themeId.equals(PreferenceUtils.getInstance(mContext).getCurrentTheme(Constants.SELECTED_THEME));
        holder.applied.setImageResource(applied ? R.drawable.resource_applied_icon : R.drawable.resource_apply_icon);
        holder.itemView.setOnClickListener(view -> {
            globV.invokeThemeClickListener(i);
            if (online)
                downloadTheme(theme);
            else
                selectTheme(themeId);
        });
    }

    private void selectTheme(String themeId) {
        PreferenceUtils.getInstance(mContext).setValue(Constants.SELECTED_THEME, themeId);
        globV.onUpdateTheme();
        // Needed because the tick of the previously applied row changes too.
        notifyDataSetChanged();
    }

    private void downloadTheme(Theme theme) {
        int id = theme.getId();
        // For online rows the background field holds the zip's path, which is appended to
        // zippyBaseURL.
        InputStreamRequest request = new InputStreamRequest(Request.Method.GET, WebServiceClass.zippyBaseURL + theme.getBackground(),
                response -> {
                    try {
                        File dir = new File(mContext.getFilesDir(), "online_themes/" + id);
                        // The zip goes to the cache dir as <id>.zip and is unpacked into the files
                        // dir, so fetching the same id again reuses both paths.
                        File zip = new File(mContext.getCacheDir(), id + ".zip");
                        try (FileOutputStream out = new FileOutputStream(zip)) {
                            out.write(response);
                        }
                        new UnzipUtil(zip.getPath(), dir.getPath() + "/").unzip();
                        File row = new File(dir, "theme.json");
                        // theme.json is read whole into a buffer sized from its length and is
                        // decoded as UTF-8.
                        byte[] bytes = new byte[(int) row.length()];
                        try (DataInputStream in = new DataInputStream(new FileInputStream(row))) {
                            in.readFully(bytes);
                        }
                        JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                        // Colours are "#RRGGBB"; every other string names a file in the zip.
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            Object value = json.get(key);
                            // For example, "keyBg": "key.png" becomes the absolute path of key.png
                            // under files/online_themes/7, while "#1A1A1A" and non-string values
                            // stay as they are.
                            if (value instanceof String && !((String) value).startsWith("#"))
                                json.put(key, new File(dir, (String) value).getPath());
                        }
                        // Inserts the row, or updates the one that has the same primary key.
                        Realm.getDefaultInstance().executeTransaction(realm -> realm.createOrUpdateObjectFromJson(online_themes.class, json));
                    } catch (Exception e) {
                        // Any failure in writing, unpacking, parsing or storing ends here, before
                        // selectTheme.
                        return;
                    }
                    selectTheme("online_bgtheme_" + id);
                },
                error -> Toast.makeText(mContext, mContext.getString(R.string.noInternet), Toast.LENGTH_SHORT).show());
        VolleySingleton.getInstance(mContext).getRequestQueue().add(request);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
