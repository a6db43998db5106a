/*
 * A grid layout manager that sets its span count to the available width, or height for horizontal
 * grids, divided by a fixed column width. The column width comes from a dimension resource or
 * defaults to 100 dp. Before each layout pass the span count is recomputed, but only when the size
 * or the column width has changed.
 */
package com.cyrerex.keyboard.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager  extends GridLayoutManager {
    private Context context;
    private float columnWidth = -1f, currentColumnWidth = -1f;
    private int currentWidth = -1 , currentHeight = -1;
    public GridAutofitLayoutManager(Context context){
        // Initially set spanCount to 1, will be changed automatically later.
        super(context,1);
        this.context = context;
        // A negative id selects the 100 dp default.
        setColumnWidthByResource(-1);
    }

    public GridAutofitLayoutManager(final Context context, final int columnWidth,final int orientation, final boolean reverseLayout) {
        // Initially set spanCount to 1, will be changed automatically later.
        super(context, 1,orientation,reverseLayout);
        this.context = context;
        setColumnWidthByResource(columnWidth);
    }
    public GridAutofitLayoutManager(Context context,int columnWidth) {

        this(context);
        this.context = context;
        setColumnWidthByResource(columnWidth);
    }

   /**
    * A negative id uses the 100 dp default, and a non-negative value is read as a dimension
    * resource id. A raw pixel width must go through setColumnWidth instead.
    */
   public void setColumnWidthByResource(final int columnWidthResId){
        if (columnWidthResId >=0){
            columnWidth = context.getResources().getDimension(columnWidthResId);
        }else {
            columnWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,context.getResources().getDisplayMetrics());
        }
   }

    public void setColumnWidth(final float width){
        columnWidth = width;
   }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            recalculateSpanCount();
            super.onLayoutChildren(recycler, state);
    }

    public void recalculateSpanCount(){
            final int width = getWidth(),height = getHeight();
            // Before the view is measured, the size is zero, so the current span count is kept.
            if (width <= 0) return;
            if (height <= 0) return;
            if (columnWidth <= 0) return;
            // Caching the last inputs avoids calling setSpanCount on passes where nothing changed.
            if (width !=currentWidth || height != currentHeight || columnWidth != currentColumnWidth){
                    final int maxInRow = (getOrientation() == VERTICAL)?width - getPaddingRight() - getPaddingLeft():height - getPaddingTop() - getPaddingBottom();
                    // Example: 1080 px of width with no padding and a 300 px column gives
                    // floor(3.6) = 3 spans. A 200 px wide grid gives floor(0.67) = 0, which is
                    // raised to 1.
                    setSpanCount((int) Math.max(1.0,Math.floor((maxInRow)/columnWidth)));
                    currentColumnWidth = columnWidth;
                    currentWidth = width;
                    currentHeight = height;
            }
    }
}
