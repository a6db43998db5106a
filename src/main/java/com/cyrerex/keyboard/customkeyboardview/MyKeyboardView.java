/*
 * Paints keys itself: onDraw skips the framework's drawing and paints each key's background and
 * label from theme data. Theme values come from Constants.GetThemeDataNew through a cache keyed by
 * data kind, shift case, background type, key kind and the editor's IME options. onDraw empties
 * that cache whenever the stored theme id differs from the one it was filled for. The update and
 * set methods only store state and invalidate all keys, so their effect shows on the next draw.
 * onLongPress sets a popup flag and dismissPopupKeyboard clears it.
 */
package com.cyrerex.keyboard.customkeyboardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;

import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import java.util.HashMap;

/**
 * Draws every key itself from the selected theme (Constants.GetThemeDataNew), read again when the
 * theme id changes or init() is called.
 */
public class MyKeyboardView extends KeyboardView {

    /**
     * One Paint is shared by all keys; onDraw sets its colour, typeface and size afresh for each
     * key.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * containsKey is used rather than a null check, so a null result from GetThemeDataNew is
     * cached too and is not asked for again.
     */
    private final HashMap<String, Object> mCache = new HashMap<>();
    /**
     * Theme id the cache was filled for; null never equals a stored id, so the next draw refills
     * the cache.
     */
    private String mTheme;
    private Typeface mTypeface = Typeface.DEFAULT;
    private float mTextSize;
    private int mImeOptions;
    private boolean mCapsLock;
    private boolean mPopupShown;

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme background is painted behind this view, so the framework's own is dropped.
        setBackground(null);
        mPaint.setTextAlign(Paint.Align.CENTER);
        updateKeyTextSize();
    }

    // Forgets the cached theme data, so the next draw reads the current theme.
    public void init() {
        mTheme = null;
        mCache.clear();
    }

    public void updateKeyFont(String path) {
        mTypeface = Typeface.DEFAULT;
        if (path != null) {
            try {
                // A font file that createFromFile rejects with a RuntimeException falls back to
                // the default typeface.
                mTypeface = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                mTypeface = Typeface.DEFAULT;
            }
        }
        invalidateAllKeys();
    }

    // Text grows with the keyboard size setting (1 to 5); onDraw keeps it within the key.
    public void updateKeyTextSize() {
        int size = PreferenceUtils.getInstance(getContext()).getIntValue(Constants.KEYBOARD_SIZE_KEY, 1);
        // For example, size 3 gives 20 + 2 * 3 = 26sp, which is turned into pixels with the
        // display metrics.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20 + 2 * size, getResources().getDisplayMetrics());
        invalidateAllKeys();
    }

    public void updateEditorInfoIcon(int imeOptions) {
        // The options also pick the enter label and are part of the cache key, so theme data is
        // looked up again for each editor action.
        mImeOptions = imeOptions;
        invalidateAllKeys();
    }

    // The space key shows the language of its layout, so only a repaint is needed.
    public void setSubtypeOnSpaceKey(InputMethodSubtype subtype) {
        invalidateAllKeys();
    }

    // The extra arguments are not used.
    public void setPreviewEnabled(boolean previewEnabled, Object unused, int code) {
        setPreviewEnabled(previewEnabled);
    }

    public boolean isCapsLock() {
        return mCapsLock;
    }

    public void setCapsLock(boolean capsLock) {
        mCapsLock = capsLock;
        invalidateAllKeys();
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        // Records whether the framework actually opened a popup for this key.
        mPopupShown = super.onLongPress(popupKey);
        return mPopupShown;
    }

    public boolean isPopupKeyboard() {
        return mPopupShown;
    }

    public void dismissPopupKeyboard() {
        // The framework's handleBack closes the open popup; the flag is cleared either way.
        handleBack();
        mPopupShown = false;
    }

    // Codes with their own look in GetThemeDataNew keep it; every other code is a normal key.
    private static int kind(int code) {
        // For example, a letter code matches no case and becomes NORMAL_KEY, so all letters share
        // one cached entry per data kind.
        switch (code) {
            case Constants.keyCodes.EMOJIS:
            case Constants.keyCodes.DOT_KEY:
            case Constants.keyCodes.NUM_KEYS:
            case Constants.keyCodes.Q_MARK:
            case Constants.keyCodes.FUNCTION_KEY:
            case Constants.keyCodes.BACK_SPACE:
            case Constants.keyCodes.SHIFT_KEY:
            case Constants.keyCodes.LANG_KEY:
            case Constants.keyCodes.ENTER_KEY:
            case Constants.keyCodes.COMMA_KEY:
            case Constants.keyCodes.SPACE_BAR:
            case Constants.keyCodes.SPECIAL_EFFECT_KEY:
                return code;
        }
        return Constants.keyCodes.NORMAL_KEY;
    }

    private Object themeData(Constants.THEME_DATA data, Constants.SHIFT_CASE shift, Constants.BACKGROUND_TYPE bg, int code) {
        // For example "BACKGROUND/null/KEY_BACKGROUND/<kind>/<options>", with null for an unused
        // shift case or background type.
        String k = data + "/" + shift + "/" + bg + "/" + code + "/" + mImeOptions;
        if (!mCache.containsKey(k))
            mCache.put(k, Constants.GetThemeDataNew(getContext(), mTheme, data, shift, bg, code, mImeOptions, null));
        return mCache.get(k);
    }

    private int color(Constants.THEME_DATA data, Constants.SHIFT_CASE shift, int code) {
        Object c = themeData(data, shift, null, code);
        // Anything but an Integer, null included, draws white.
        return c instanceof Integer ? (Integer) c : Color.WHITE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboards keyboard = getKeyboard();
        if (keyboard == null) return;
        String theme = PreferenceUtils.getInstance(getContext()).getCurrentTheme(Constants.SELECTED_THEME);
        // Checked on every draw, so a theme picked elsewhere shows on the next redraw without init
        // being called.
        if (!theme.equals(mTheme)) {
            init();
            mTheme = theme;
        }
        // 2dp in pixels. At density 3 it is 6, which insets each key background by 6px per side
        // and narrows the text limit by 24px.
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        for (Keyboard.Key key : keyboard.getKeys()) {
            int code = kind(key.codes[0]);
            // Key coordinates are relative to the keyboard, so the view's padding is added.
            int x = key.x + getPaddingLeft(), y = key.y + getPaddingTop();
            Object bg = themeData(Constants.THEME_DATA.BACKGROUND, null, Constants.BACKGROUND_TYPE.KEY_BACKGROUND, code);
            if (bg instanceof Drawable) {
                Drawable d = (Drawable) bg;
                // Lets a state-list background show the pressed look.
                d.setState(key.getCurrentDrawableState());
                d.setBounds(x + gap, y + gap, x + key.width - gap, y + key.height - gap);
                d.draw(canvas);
            }
            String label = key.label == null ? "" : key.label.toString();
            switch (code) {
                case Constants.keyCodes.SHIFT_KEY:
                    // Caps lock wins over shift: CAP_FULL, else CAP_SINGLE when shifted, else
                    // SMALL.
                    mPaint.setColor(color(Constants.THEME_DATA.ICON_SHIFT, mCapsLock ? Constants.SHIFT_CASE.CAP_FULL
                            : keyboard.isShifted() ? Constants.SHIFT_CASE.CAP_SINGLE : Constants.SHIFT_CASE.SMALL, code));
                    break;
                case Constants.keyCodes.BACK_SPACE:
                    mPaint.setColor(color(Constants.THEME_DATA.ICON_BKSPACE, null, code));
                    break;
                case Constants.keyCodes.LANG_KEY:
                    mPaint.setColor(color(Constants.THEME_DATA.LANGUAGE_ICON, null, code));
                    break;
                case Constants.keyCodes.EMOJIS:
                    mPaint.setColor(color(Constants.THEME_DATA.ICON_EMOJIES, null, code));
                    break;
                case Constants.keyCodes.ENTER_KEY:
                    mPaint.setColor(color(Constants.THEME_DATA.ICON_ENTER, null, code));
                    // IME_FLAG_NO_ENTER_ACTION stays in the mask, so when it is set no case
                    // matches and the key keeps its own label, as it does for actions not listed.
                    switch (mImeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                        case EditorInfo.IME_ACTION_GO:
                            label = "Go";
                            break;
                        case EditorInfo.IME_ACTION_NEXT:
                            label = "Next";
                            break;
                        case EditorInfo.IME_ACTION_SEARCH:
                            label = "Search";
                            break;
                        case EditorInfo.IME_ACTION_SEND:
                            label = "Send";
                            break;
                    }
                    break;
                default:
                    mPaint.setColor(color(Constants.THEME_DATA.KEY_TEXT_COLOR, null, code));
                    // Only one-character lowercase labels are raised; longer labels such as "abc"
                    // keep their case.
                    if (keyboard.isShifted() && label.length() == 1 && Character.isLowerCase(label.charAt(0)))
                        label = label.toUpperCase();
            }
            // The chosen font is for letters; function keys keep the default one.
            mPaint.setTypeface(code == Constants.keyCodes.NORMAL_KEY ? mTypeface : Typeface.DEFAULT);
            // Labels longer than one character get 60% of the size, and no label exceeds half the
            // key height. For example, with 66px text on a 100px-high key, one letter gets 50px
            // and a word gets 39.6px.
            float size = Math.min(label.length() > 1 ? mTextSize * 0.6f : mTextSize, key.height * 0.5f);
            mPaint.setTextSize(size);
            float max = key.width - 4 * gap;
            // A label still wider than the key less four gaps is scaled down proportionally. For
            // example, a label 120px wide with 100px allowed gets its size times 100/120.
            if (mPaint.measureText(label) > max) mPaint.setTextSize(size * max / mPaint.measureText(label));
            // ascent is negative, so subtracting half of descent plus ascent puts the baseline
            // where the text is centred vertically on the key.
            canvas.drawText(label, x + key.width / 2f, y + key.height / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
