/*
 * Base holder for the GIF grid: onBind records the bound position and then calls the subclass's
 * clear hook before the subclass binds its own content.
 */
package com.cyrerex.keyboard.giphy.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("ALL")
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(RecyclerView.ViewHolder holder, int position) {
        mCurrentPosition = position;
        clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    protected abstract void clear();
}
