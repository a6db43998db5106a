/*
 * Backs the GIF grid with a list of Giphy Media that may end in a placeholder item standing for a
 * loading row. The activity calls it in a fixed order for each reply: removeLoading, then addAll,
 * then addLoading while pages remain; it calls clear before starting a new list. isLoaderVisible
 * must agree with that placeholder, because getItemViewType uses it to give the last position the
 * loading layout. Each normal row shows the item's fixed-width GIF from a file named by its id in
 * the cache's Gifs folder, first downloading it with Volley when the file is absent. A tap shares
 * that file through a FileProvider chooser.
 */
package com.cyrerex.keyboard.giphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.giphy.sdk.core.models.Media;
import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.giphy.utils.InputStreamRequest;
import com.cyrerex.keyboard.utils.VolleySingleton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class PaginationAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Changed in place; the activity passes an empty ArrayList at construction.
     */
    private List<Media> mMediaList;
    /**
     * When set, the last position is reported as a loading row. addLoading sets this flag and
     * appends a placeholder item for that row.
     */
    private boolean isLoaderVisible = false;
    private Context mContext;
    /**
     * Loading rows get item_loading and an EmptyViewHolder; normal rows get list_item and a
     * ViewHolder.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_NORMAL = 1;

    public PaginationAdapter(List<Media> mMediaList, Context context) {
        mContext = context;
        this.mMediaList = mMediaList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_loading, parent, false));
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.list_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder runs its own onBind. EmptyViewHolder keeps the base version, so while the
        // flag is set the placeholder Media is never read as a result.
        holder.onBind(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // With 7 items including the placeholder, position 6 is the loading row and positions
            // 0 to 5 are normal.
            return position == mMediaList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder is stored in the list, so the count includes the loading row.
        return mMediaList == null ? 0 : mMediaList.size();
    }

    private void add(Media media) {
        mMediaList.add(media);
        // Each insert is announced at the new last index, so addAll sends one event per item.
        notifyItemInserted(mMediaList.size() - 1);
    }

    public void addAll(List<Media> mediaItems) {
        for (Media item : mediaItems) {
            add(item);
        }
    }

    private void remove(Media item) {
        // indexOf matches by equals; -1 means the item was not found and nothing changes.
        int position = mMediaList.indexOf(item);
        if (position > -1) {
            mMediaList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addLoading() {
        isLoaderVisible = true;
        // A blank Media stands in for the loading row at the end of the list.
        mMediaList.add(new Media());
        notifyItemInserted(mMediaList.size() - 1);
    }

    public void removeLoading() {
        try {
            // The flag is cleared first, then whatever item is last gets removed; on an empty list
            // get(-1) throws and the catch leaves the list unchanged.
            isLoaderVisible = false;
            int position = mMediaList.size() - 1;
            Media item = getItem(position);
            if (item != null) {
                mMediaList.remove(position);
                notifyItemRemoved(position);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Removes from the front one item at a time, sending a removal event for each, the loading row
     * with them.
     */
    public void clear() {
        isLoaderVisible = false;
        while (getItemCount() > 0) {
            // indexOf returns the first match, and this element sits at index 0, so each pass
            // removes position 0.
            Media item = getItem(0);
            remove(item);
        }
    }

    private Media getItem(int position) {
        return mMediaList.get(position);
    }

    public interface Callback {
        void onRepoEmptyViewRetryClick();
    }

    public class ViewHolder extends BaseViewHolder {
        ProgressBar GifLoadingProgressBar;
        ImageView Gif;
        /**
         * Subfolder of the cache directory that holds each downloaded GIF as its media id plus
         * ".gif"; the tap handler and the loader both build their paths from it.
         */
        private static final String GIF_DIRECTORY = "/Gifs/";

        ViewHolder(View itemView) {
            super(itemView);
            GifLoadingProgressBar = itemView.findViewById(R.id.progressBar);
            Gif = itemView.findViewById(R.id.ivGif);
        }

        @Override
        protected void clear() {
        }

        @Override
        public void onBind(RecyclerView.ViewHolder mHolder, final int position) {
            super.onBind(mHolder, position);
            // Only normal rows reach here, so the item at this position is a real result.
            final Media mMedia = mMediaList.get(position);
            final File myDir = new File(mContext.getCacheDir(), GIF_DIRECTORY);
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            ViewHolder mViewHolder = (ViewHolder) mHolder;

            // Loads the fixed-width rendition and caches it under the media id.
            setGifToImageView(mMedia.getImages().getFixedWidth().getGifUrl(), mMedia.getId() + ".gif", mViewHolder.Gif, mViewHolder.GifLoadingProgressBar);
            mViewHolder.Gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is resolved at tap time, so a tap before the download finishes
                    // shares nothing and a tap after it shares the cached copy.
                    final File mFile = new File(myDir, mMedia.getId() + ".gif");
                    if (mFile.exists()) {
                        shareGif(mFile);
                    }
                }
            });
        }

        private void setGifToImageView(final String url, final String name, final ImageView gifView, final ProgressBar progressBar) {
            File myDir = new File(mContext.getCacheDir(), GIF_DIRECTORY);
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            // The file the view shows now; a download finishing after the holder is rebound to
            // another item leaves the view alone.
            gifView.setTag(R.id.ivGif, name);

            final File gifFile = new File(myDir, name);
            // A cached file is shown at once, with no network request.
            if (gifFile.exists()) {
                Glide.with(mContext)
                        .load(gifFile.getPath())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(gifView);
            } else {
                // Clearing the pending Glide load and the drawable stops a recycled view from
                // showing the previous item's GIF while this one downloads.
                Glide.with(mContext).clear(gifView);
                gifView.setImageDrawable(null);

                // The success listener receives the response body as a byte array.
                InputStreamRequest request = new InputStreamRequest(Request.Method.GET, url,
                        new Response.Listener<byte[]>() {
                            @Override
                            public void onResponse(byte[] response) {
                                File file = new File(mContext.getCacheDir(), GIF_DIRECTORY);
                                if (!file.exists()) {
                                    file.mkdir();
                                }

                                try {
                                    // Written under the same name the view was tagged with, so
                                    // later binds find it through the cached-file branch.
                                    File downloadedFile = new File(file, name);

                                    InputStream inputStream = new ByteArrayInputStream(response);
                                    OutputStream outputStream = new FileOutputStream(downloadedFile);

                                    try {
                                        // Copies the byte array in 1024-byte chunks until read
                                        // returns -1 at its end.
                                        byte[] buffer = new byte[1024];
                                        int bytesRead;
                                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                                            outputStream.write(buffer, 0, bytesRead);
                                        }
                                        outputStream.flush();
                                    } finally {
                                        // Closing and loading sit in finally, so Glide loads the
                                        // file whether or not the copy completed (a failed copy is
                                        // then deleted), if the view still shows this file.
                                        outputStream.close();
                                        // Because of the tag check, a holder rebound to another
                                        // GIF in the meantime keeps its new content, while the
                                        // file stays cached for later.
                                        if (name.equals(gifView.getTag(R.id.ivGif))) Glide.with(mContext)
                                                .load(downloadedFile.getPath())
                                                .listener(new RequestListener<Drawable>() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                        progressBar.setVisibility(View.GONE);
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                        progressBar.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                })
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .centerCrop()
                                                .into(gifView);
                                    }
                                } catch (Exception e) {
                                    // A file not written whole is not kept as a download.
                                    new File(file, name).delete();
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a view still waiting on this file hides its spinner.
                        if (name.equals(gifView.getTag(R.id.ivGif))) progressBar.setVisibility(View.GONE);
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> mHeaders = new HashMap<>();
                        mHeaders.put("Accept", "image/jpeg");
                        return mHeaders;
                    }
                };
                // Queued on the shared request queue; the result arrives through the listeners
                // above.
                VolleySingleton.getInstance(mContext).getRequestQueue().add(request);
            }
        }
    }

    private void shareGif(File mfile) {
        // The authority is the package name, so the manifest's FileProvider must use it and list
        // the cache Gifs folder; getUriForFile throws IllegalArgumentException for a file outside
        // its configured paths.
        Uri bmpUri = FileProvider.getUriForFile(mContext, mContext.getPackageName(), mfile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/gif");
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an Activity.
        mContext.startActivity(Intent.createChooser(shareIntent, "Choose an Application to Share").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Holder for the loading row; it binds nothing beyond the position recorded by the base class.
     */
    public class EmptyViewHolder extends BaseViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void clear() {

        }
    }
}
