/*
 * A popup window that sits over the soft keyboard area at the bottom of rootView and shows the GIF
 * and sticker layout. setSizeForSoftKeyboard installs a layout listener that measures the keyboard
 * height, resizes the popup to it and tracks whether the keyboard is open. showAtBottomPending
 * uses that state to show the popup at once, or to defer it until the listener next sees the
 * keyboard open. Only that listener sets isOpened to true, so without it a deferred show never
 * happens.
 */
package com.cyrerex.keyboard.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.emojies.listeners.OnEmojiBackspaceClickListener;
import com.cyrerex.keyboard.emojies.listeners.OnSoftKeyboardCloseListener;
import com.cyrerex.keyboard.emojies.listeners.OnSoftKeyboardOpenListener;
import com.cyrerex.keyboard.giphy.adapter.PaginationAdapter;
import com.cyrerex.keyboard.giphy.widget.HorizontalSwipeRefreshLayout;

public class GIFPopup extends PopupWindow {
    private View rootView, mEmojiTabs[];
    private Context mContext;
    private OnSoftKeyboardOpenListener onSoftKeyboardOpenListener;

    private int keyBoardHeight = 0;
    /**
     * Set when a show was asked for while the keyboard was closed. The layout listener consumes
     * it.
     */
    private Boolean pendingOpen = false;
    private Boolean isOpened = false;
    private OnSoftKeyboardCloseListener onSoftKeyboardCloseListener;

    private static final int PAGE_START = 1;
    private PaginationAdapter mPaginationAdapter;
    private HorizontalSwipeRefreshLayout mSwipeRefreshLayout;

    private int currentPage = PAGE_START;
    private boolean isLastPage = false;
    private int totalPage = 3;
    private boolean isLoading = false;
    private int mediaType = -1;
    private int offset = 0;

    public GIFPopup(View rootView, Context context, int mediaType) {
        super(context);
        this.mContext = context;
        this.rootView = rootView;
        this.mediaType = mediaType;
        View customView = createCustomView();
        setContentView(customView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The first size takes its width from the key_height dimension and its height from the
        // parent. The layout listener replaces it with full width and the measured keyboard
        // height.
        setSize((int) mContext.getResources().getDimension(R.dimen.key_height), ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Shows the popup at the bottom if the keyboard is open,
     * otherwise defers showing until the keyboard opens.
     */
    public void showAtBottomPending() {
        if (isKeyBoardOpen()) {
            showAtBottom();
        } else
            pendingOpen = true;
    }

    private Boolean isKeyBoardOpen() {
        return isOpened;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = getUsableScreenHeight();
                // This is the screen height hidden below the visible frame. Example: a 1920 px
                // screen with a frame from 63 to 1100 gives 1920 - 1037 = 883, and subtracting a
                // 63 px status bar leaves 820.
                int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = mContext.getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    heightDifference -= mContext.getResources().getDimensionPixelSize(resourceId);
                }
                // A difference of 100 px or less counts as the keyboard being closed.
                if (heightDifference > 100) {
                    keyBoardHeight = heightDifference;
                    setSize(ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeight);
                    // The open listener fires only when the state changes from closed to open. The
                    // close listener in the else branch fires on every layout pass that measures
                    // no keyboard.
                    if (isOpened == false) {
                        if (onSoftKeyboardOpenListener != null)
                            onSoftKeyboardOpenListener.onKeyboardOpen(keyBoardHeight);
                    }
                    isOpened = true;
                    // Shows the popup that showAtBottomPending deferred, now that its height
                    // matches the keyboard. The flag is cleared so the show runs once.
                    if (pendingOpen) {
                        showAtBottom();
                        pendingOpen = false;
                    }
                } else {
                    isOpened = false;
                    if (onSoftKeyboardCloseListener != null)
                        onSoftKeyboardCloseListener.onKeyboardClose();
                }
            }
        });
    }

    public void setOnSoftKeyboardCloseListener(OnSoftKeyboardCloseListener listener) {
        this.onSoftKeyboardCloseListener = listener;
    }

    public void setOnSoftKeyboardOpenListener(OnSoftKeyboardOpenListener listener) {
        this.onSoftKeyboardOpenListener = listener;
    }


    private int getUsableScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    public void setSize(int w, int h) {
        setWidth(w);
        setHeight(h);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiBackspaceClickListener onEmojiBackspaceClickListener) {
    }

    private View createCustomView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so the layout_ attributes on its root are
        // ignored and the popup's own width and height govern.
        View view = inflater.inflate(R.layout.activity_gif_sicker, null, false);

        TextView tab_gif = view.findViewById(R.id.tab_gif);
        TextView tab_sticker = view.findViewById(R.id.tab_sticker);
        TextView tab_custom_sticker = view.findViewById(R.id.tab_custom_sticker);

        return view;
    }


}
