/*
 * Input method service that inflates the input view in onCreateInputView, keeps references to its
 * parts and exposes them through getters. It applies the stored theme and the suggestion bar
 * height when the view is created, and again each time updateTheme or updateSuggestionSize is
 * called. showEmojies swaps the keyboard for an emoji panel built from EmojiManager's categories,
 * and the panel's ABC button swaps back. lookupSuggestion reads the English dictionary from Realm
 * to offer close spellings.
 */
package com.cyrerex.keyboard.services;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.customkeyboardview.MyKeyboardView;
import com.cyrerex.keyboard.emojies.EmojiImageView;
import com.cyrerex.keyboard.emojies.EmojiManager;
import com.cyrerex.keyboard.emojies.emoji.Emoji;
import com.cyrerex.keyboard.emojies.listeners.OnEmojiBackspaceClickListener;
import com.cyrerex.keyboard.emojies.listeners.OnEmojiClickListener;
import com.cyrerex.keyboard.giphy.widget.HorizontalSwipeRefreshLayout;
import com.cyrerex.keyboard.model.DictEng;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

/**
 * Builds the input view: the suggestion bar, the keyboard, and the emoji panel that takes the
 * keyboard's place, with its emoji grid and, under its GIF, sticker and custom tabs, a GIF strip.
 */
public class MyAdMobService extends InputMethodService {
    /**
     * Every view field stays null until onCreateInputView runs; hideEmojies is the only method
     * that checks for this.
     */
    private View mParentView, mSuggestionLayout, mEmojiPanel;
    private TextView mBtnSettings, mChangeKeyboard, mTxtGif, mTxtSticker, mTxtCustom;
    private RecyclerView mRecyclerView, mGifRecyclerView;
    private MyKeyboardView mKeyboardView;
    private HorizontalSwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mCategories;
    private GridView mEmojiGrid;
    /**
     * Read by the grid cells at click time, so every cell reports to the listener from the most
     * recent showEmojies call.
     */
    private OnEmojiClickListener mEmojiClickListener;

    @Override
    public View onCreateInputView() {
        mParentView = LayoutInflater.from(this).inflate(R.layout.keyboard_input_view, null);
        mSuggestionLayout = mParentView.findViewById(R.id.suggestion_layout);
        mRecyclerView = mParentView.findViewById(R.id.suggestion_list);
        mBtnSettings = mParentView.findViewById(R.id.btn_settings);
        mChangeKeyboard = mParentView.findViewById(R.id.btn_change_keyboard);
        mKeyboardView = mParentView.findViewById(R.id.keyboard_view);
        mEmojiPanel = mParentView.findViewById(R.id.emoji_panel);
        mCategories = mParentView.findViewById(R.id.emoji_categories);
        mEmojiGrid = mParentView.findViewById(R.id.emoji_grid);
        mTxtGif = mParentView.findViewById(R.id.tab_gif);
        mTxtSticker = mParentView.findViewById(R.id.tab_sticker);
        mTxtCustom = mParentView.findViewById(R.id.tab_custom_sticker);
        mSwipeRefreshLayout = mParentView.findViewById(R.id.gif_refresh);
        mGifRecyclerView = mParentView.findViewById(R.id.gif_list);
        mGifRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mParentView.findViewById(R.id.emoji_abc).setOnClickListener(v -> hideEmojies());

        updateTheme();
        updateSuggestionSize();
        return mParentView;
    }

    public View getParentView() {
        return mParentView;
    }

    public View getSuggestionLayout() {
        return mSuggestionLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getBtnSettings() {
        return mBtnSettings;
    }

    public View getChangeKeyboard() {
        return mChangeKeyboard;
    }

    public MyKeyboardView getKeyboardView() {
        return mKeyboardView;
    }

    public TextView getTxtGif() {
        return mTxtGif;
    }

    public TextView getTxtSticker() {
        return mTxtSticker;
    }

    public TextView getTxtCustom() {
        return mTxtCustom;
    }

    public RecyclerView getGifRecyclerView() {
        return mGifRecyclerView;
    }

    public HorizontalSwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Shows the emoji panel in the keyboard's place, on the first category.
     */
    public void showEmojies(OnEmojiClickListener onEmojiClickListener, OnEmojiBackspaceClickListener onEmojiBackspaceClickListener) {
        mEmojiClickListener = onEmojiClickListener;
        // The backspace listener is rebound on each call and replaces the one set by the previous
        // call.
        mParentView.findViewById(R.id.emoji_backspace).setOnClickListener(onEmojiBackspaceClickListener::onEmojiBackspaceClick);
        // The old tabs are cleared first so repeated calls don't add duplicates; each category
        // must hold at least one emoji, because its first emoji becomes the tab icon.
        mCategories.removeAllViews();
        for (Emoji[] category : EmojiManager.getCategories()) {
            EmojiImageView tab = new EmojiImageView(this);
            tab.setEmoji(category[0]);
            tab.setOnClickListener(v -> showCategory(category));
            mCategories.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (EmojiManager.getCategories().length > 0) showCategory(EmojiManager.getCategories()[0]);
        // The panel takes the keyboard's place, and at least the height its tabs, grid and GIF
        // strip need; INVISIBLE keeps the keyboard's place.
        mEmojiPanel.getLayoutParams().height = Math.max(mKeyboardView.getMeasuredHeight(), (int) (240 * getResources().getDisplayMetrics().density));
        // The height above is set without requestLayout, and a visibility change here requests the
        // layout that applies it. Example: at density 2 the floor is 480 px, so a keyboard
        // measured at 400 px still gets a 480 px panel.
        mKeyboardView.setVisibility(View.INVISIBLE);
        mEmojiPanel.setVisibility(View.VISIBLE);
    }

    public void hideEmojies() {
        // Does nothing before the view exists or while the panel is hidden. GONE removes the panel
        // from layout, unlike INVISIBLE, which keeps the keyboard's space.
        if (mEmojiPanel != null && mEmojiPanel.getVisibility() == View.VISIBLE) {
            mEmojiPanel.setVisibility(View.GONE);
            mKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    private void showCategory(Emoji[] category) {
        mEmojiGrid.setAdapter(new ArrayAdapter<Emoji>(this, 0, category) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                EmojiImageView view = convertView != null ? (EmojiImageView) convertView : new EmojiImageView(getContext());
                view.setEmoji(getItem(position));
                // The listener field is read at click time, not when the cell is bound.
                view.setOnClickListener(v -> mEmojiClickListener.onEmojiClick(view, view.getEmoji()));
                return view;
            }
        });
    }

    /**
     * Paints the view in the selected theme. A theme that is neither built in nor online is the
     * photo theme, whose Uri is stored as the theme.
     */
    public void updateTheme() {
        String theme = PreferenceUtils.getInstance(this).getCurrentTheme(Constants.SELECTED_THEME);
        Object background = Constants.GetThemeDataNew(this, theme, Constants.THEME_DATA.BACKGROUND, null, Constants.BACKGROUND_TYPE.THEME_BACKGROUND, 0, 0, null);
        if (!(background instanceof Drawable)) {
            // If the photo fails to load for any reason, background becomes null, and
            // setBackground(null) clears the background.
            try {
                // The photo fills the view at the keyboard's height; its own size sets no minimum.
                background = new BitmapDrawable(getResources(), MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(theme))) {
                    @Override
                    public int getMinimumHeight() {
                        return 0;
                    }
                };
            } catch (Exception e) {
                background = null;
            }
        }
        mParentView.setBackground((Drawable) background);
        // The cast is unchecked, so Constants must return either a Drawable or null here.
        mSuggestionLayout.setBackground((Drawable) Constants.GetThemeDataNew(this, theme, Constants.THEME_DATA.BACKGROUND, null, Constants.BACKGROUND_TYPE.SUGGESTION_BACKGROUND, 0, 0, null));
        Object color = Constants.GetThemeDataNew(this, theme, Constants.THEME_DATA.ICON_SETTING, null, null, 0, 0, null);
        if (color instanceof Integer) {
            mBtnSettings.setTextColor((Integer) color);
            mChangeKeyboard.setTextColor((Integer) color);
        }
        color = Constants.GetThemeDataNew(this, theme, Constants.THEME_DATA.EMOJI, null, null, 0, 0, Constants.EMOJI.EMOJI_LAYOUT_BACKGROUND);
        if (color instanceof Integer) mEmojiPanel.setBackgroundColor((Integer) color);
        mKeyboardView.invalidateAllKeys();
    }

    /**
     * Sizes the suggestion bar to the keyboard size setting (1 to 5): 40 dp to 56 dp.
     */
    public void updateSuggestionSize() {
        // A missing setting counts as 1 and nothing is clamped; e.g. size 3 gives 36 + 12 = 48 dp,
        // which is 144 px at density 3.
        int size = PreferenceUtils.getInstance(this).getIntValue(Constants.KEYBOARD_SIZE_KEY, 1);
        mSuggestionLayout.getLayoutParams().height = (int) ((36 + 4 * size) * getResources().getDisplayMetrics().density);
        // Changing the params in place does not start a new layout by itself.
        mSuggestionLayout.requestLayout();
    }

    /**
     * Close spellings of word, offered only when no English dictionary word contains it: up to
     * three English dictionary words one edit away (one letter changed, added or removed, or two
     * neighbours swapped), most frequent first.
     */
    public ArrayList<String> lookupSuggestion(String word) {
        ArrayList<String> words = new ArrayList<>();
        String typed = word.toLowerCase();
        // Each call opens its own Realm instance and closes it before returning; only the copied
        // word strings are kept past the close.
        Realm realm = Realm.getDefaultInstance();
        // The fallback runs only when the text is part of no dictionary word; e.g. "hel" is found
        // inside "hello" and gets no corrections, while "hwllo" gets them.
        if (realm.where(DictEng.class).contains("word", typed, Case.INSENSITIVE).count() == 0) {
            // The scan runs in order of falling frequency and stops after three matches; when
            // there are fewer matches it reads every row.
            RealmResults<DictEng> rows = realm.where(DictEng.class).sort("frequency", Sort.DESCENDING).findAll();
            for (int i = 0; i < rows.size() && words.size() < 3; i++) {
                if (isOneEditAway(typed, rows.get(i).getWord().toLowerCase())) words.add(rows.get(i).getWord());
            }
        }
        realm.close();
        return words;
    }

    /**
     * Strips the common prefix and suffix and checks what is left: at most one character on each
     * side means one change, one insertion or one deletion, and exactly two crossed characters on
     * each side means a swap.
     */
    private static boolean isOneEditAway(String a, String b) {
        // A length gap above 1 needs at least two edits, and equal strings are not corrections.
        if (Math.abs(a.length() - b.length()) > 1 || a.equals(b)) return false;
        int start = 0;
        while (start < Math.min(a.length(), b.length()) && a.charAt(start) == b.charAt(start)) start++;
        int endA = a.length(), endB = b.length();
        // Both ends stop at start so the prefix and suffix never overlap; e.g. "aa" and "aaa" give
        // start 2, endA 2, endB 3, which counts as one insertion.
        while (endA > start && endB > start && a.charAt(endA - 1) == b.charAt(endB - 1)) {
            endA--;
            endB--;
        }
        // Example: "cat" and "cut" leave "a" and "u", one character each, so the result is true.
        if (endA - start <= 1 && endB - start <= 1) return true;
        // Example: "hte" and "the" give start 0 and drop the last e, leaving "ht" and "th", which
        // are crossed, so the result is true.
        return endA - start == 2 && endB - start == 2 && a.charAt(start) == b.charAt(start + 1) && a.charAt(start + 1) == b.charAt(start);
    }
}
