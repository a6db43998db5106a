/*
 * Binds font rows to item_font views and turns a tap into a stored font choice. A tap first
 * reports the row's position to MyApplication. It then either applies the default at once, or
 * fetches the file through the shared Volley queue and applies it once the file is written.
 * applyFont stores the path under FONT_Path before it asks MyApplication to switch and refresh the
 * keyboard fonts, so those calls see the new value.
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
import com.cyrerex.keyboard.model.Fonts;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.VolleySingleton;
import com.cyrerex.keyboard.utils.WebServiceClass;

import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Font grid. A preview is a saved file path once FontsActivity has stored it, else a drawable
 * name. The f_path "" row is the default font; any other font file is downloaded to
 * files/fonts/fonts/ and its path stored as FONT_Path.
 */
public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.MyViewHolder> {
    private final RealmResults<Fonts> mDataset;
    private final Activity mContext;
    private final MyApplication globV;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView name;

        MyViewHolder(View view) {
            super(view);
            preview = view.findViewById(R.id.fontPreview);
            name = view.findViewById(R.id.fontName);
        }
    }

    public FontsAdapter(Activity context, RealmResults<Fonts> fonts) {
        this.mContext = context;
        this.mDataset = fonts;
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_font, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        Fonts font = mDataset.get(i);
        String preview = font.getF_preview();
        // A preview that is not an existing file is taken as a drawable name; getIdentifier
        // returns 0 when no drawable has that name.
        if (new File(preview).isFile())
            holder.preview.setImageBitmap(BitmapFactory.decodeFile(preview));
        else
            holder.preview.setImageResource(mContext.getResources().getIdentifier(preview, "drawable", mContext.getPackageName()));
        holder.name.setText(font.getF_name());
        // Captured per bind, so each row's listener uses its own path.
        final String path = font.getF_path();
        holder.itemView.setOnClickListener(view -> {
            globV.invokeThemeClickListener(i);
            if (path.isEmpty())
                applyFont(null);
            else
                downloadFont(path);
        });
    }

    private void downloadFont(String path) {
        // The URL is fonts_Url with the row's relative path appended.
        InputStreamRequest request = new InputStreamRequest(Request.Method.GET, WebServiceClass.fonts_Url + path,
                response -> {
                    File dir = new File(mContext.getFilesDir(), "fonts/fonts");
                    dir.mkdirs();
                    // Only the last path segment names the saved file, so two paths ending in the
                    // same name share one file and the later download replaces it.
                    File file = new File(dir, new File(path).getName());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(response);
                    } catch (Exception e) {
                        // A failed write returns before applyFont, leaving FONT_Path as it was.
                        return;
                    }
                    applyFont(file.getAbsolutePath());
                },
                error -> Toast.makeText(mContext, mContext.getString(R.string.noInternet), Toast.LENGTH_SHORT).show());
        VolleySingleton.getInstance(mContext).getRequestQueue().add(request);
    }

    private void applyFont(String fontPath) {
        // The default font is stored as null.
        PreferenceUtils.getInstance(mContext).setValue(Constants.FONT_Path, fontPath);
        // Switch to English first: onUpdateFonts marks English as current without showing it.
        globV.onFontClicked();
        globV.onUpdateKeyboardFonts();
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
