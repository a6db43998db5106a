package com.cyrerex.keyboard.giphy.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts spacing pixels on both sides of every item: left and right in mode 0, top and bottom in
 * mode 1.
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final int HORIZONTAL = 0;
    private final int spacing;
    private final int displayMode;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
        this.displayMode = displayMode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (displayMode == HORIZONTAL) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else {
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }
}
