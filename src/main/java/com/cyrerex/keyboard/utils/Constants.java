/*
 * Holds the keyboard's shared string keys, key codes and selector enums, plus static helpers that
 * check network state, convert dp to pixels and test whether this app is the default input method.
 * The main helper, GetThemeDataNew, resolves one visual attribute of a theme. The theme id picks a
 * branch: built-in themes whose ids come from GetThemeArray, downloaded themes stored in Realm, or
 * a fallback that uses resources with the "00" suffix. THEME_DATA, together with the helper enums
 * and a key code, then picks which drawable or colour to return. The built-in and fallback lookups
 * build resource names at run time and read them through the private getColor and getDrawable
 * wrappers, and the class keeps no state of its own between calls.
 */
package com.cyrerex.keyboard.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.EditorInfo;

import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.model.Theme;
import com.cyrerex.keyboard.model.online_themes;

import io.realm.Realm;

import java.util.ArrayList;

public class Constants {

    /**
     * Keys and table names shared as string literals. The final fields can't be reassigned, but
     * the non-final public static ones below can be changed at run time by any class that sees
     * them.
     */
    public static final String FONT_Path = "font_path";
    public static final String Downloaded = "download_count";
    public static final String KEYBOARDTYPE = "keyboard_type";
    public static String FONTS_COUNT = "fonts_count";
    public static String KEYBOARD_SIZE_KEY = "keyboard_size_key";
    public static String THEMES_COUNT = "theme_count";
    public static String FROM_KEYBOARD = "from_keyboard";
    public static String TABLE_FONTS = "fonts";
    public static String ONLINE_THEME_ID = "online_theme_id";
    public static String KEY_PREVIEW = "keyboard_key_preview";
    public static String SOUND_KEY = "sound_key";
    public static String SOUND_AMOUNT_KEY = "sound_amount_key";
    public static String VIBRATION_KEY = "vibration_key";
    public static String VIBRATION_AMOUNT_KEY = "vibration_amount_key";
    public static int VIBRATION_AMOUNT_DEFAULT = 10;
    public static String SELECTED_THEME = "theme";
    public static String THEME_KEY = "theme_key";
    public static String LANGUAGE_PREF = "selected_lang";
    public static String SUGGESTIONS_KEY = "suggstions_key";
    public static String TABLE_THEME_PREVIEW = "online_theme_preview";
    public static String hasHandledReferer = "referrer";
    public static final String KEYBOARD_TYPE_PASHTO_PHONETIC = "pashto";
    public static final String KEYBOARD_TYPE_PASHTO = "pashto_phonetic";
    /**
     * Two Realm file names. Neither is opened in this class; the theme lookup below uses
     * Realm.getDefaultInstance instead.
     */
    public static final String db_name_test = "fast_db_test.realm";
    public static final String db_name = "fast_db.realm";
    public static final String tbl_eng = "english";
    /**
     * tbl_other holds the same string as KEYBOARD_TYPE_PASHTO_PHONETIC, so a comparison against
     * one of them also matches the other.
     */
    public static final String tbl_other = "pashto";

    /**
     * Lists the four built-in themes, each with a preview drawable, the THEME_BG id that
     * GetThemeDataNew parses, and a display name. A new list is built on each call, so a caller
     * can change it without affecting other callers.
     */
    public static ArrayList<Theme> GetThemeArray() {
        ArrayList<Theme> themes = new ArrayList<>();
        themes.add(new Theme(R.drawable.theme_preview_t1, THEME_BG.THEME_1, "Default"));
        themes.add(new Theme(R.drawable.theme_preview_t2, THEME_BG.THEME_2, "Scientific"));
        themes.add(new Theme(R.drawable.theme_preview_t3, THEME_BG.THEME_3, "Clear Soft"));
        themes.add(new Theme(R.drawable.theme_preview_t4, THEME_BG.THEME_4, "Crazy"));

        return themes;
    }

    /**
     * Builds nine HomeIcon entries in a fixed order, so each entry's index depends on the order of
     * the adds. Each entry pairs an icon drawable with a label read from the context's string
     * resources, which gives the label in that context's locale. A new list is returned on each
     * call.
     */
    public static ArrayList<HomeIcon> GetThumbnailArray(Context context) {
        ArrayList<HomeIcon> thumbnails = new ArrayList<>();
        thumbnails.add(new HomeIcon(R.drawable.ic_themes, context.getResources().getString(R.string.home_themes)));
        thumbnails.add(new HomeIcon(R.drawable.ic_fonts, context.getResources().getString(R.string.home_fonts)));
        thumbnails.add(new HomeIcon(R.drawable.ic_addphoto, context.getResources().getString(R.string.home_addphoto)));
        thumbnails.add(new HomeIcon(R.drawable.ic_gifs, context.getResources().getString(R.string.gifs)));
        thumbnails.add(new HomeIcon(R.drawable.ic_voice, context.getResources().getString(R.string.home_voice)));
        thumbnails.add(new HomeIcon(R.drawable.ic_stickers, context.getResources().getString(R.string.home_stickers)));
        thumbnails.add(new HomeIcon(R.drawable.ic_resize, context.getResources().getString(R.string.home_resizing)));
        thumbnails.add(new HomeIcon(R.drawable.ic_keyboard_layout, context.getResources().getString(R.string.keyboard_type)));
        thumbnails.add(new HomeIcon(R.drawable.ic_settings, context.getResources().getString(R.string.home_settings)));

        return thumbnails;
    }

    /**
     * Returns an Object whose type depends on the request. BACKGROUND gives a Drawable, often a
     * StateListDrawable with normal and pressed images. Colour and icon requests give a boxed int
     * colour. An unmatched case gives null, and a fallback-theme BACKGROUND with no matching case
     * gives the boxed Integer -1. Only theme_data and theme_id are read for every request;
     * bg_type, keyCode, case_type, imeOptions and emoji_data are read only by the requests that
     * switch on them. Any enum that is switched on must be non-null, because switching on a null
     * enum throws NullPointerException.
     */
    public static Object GetThemeDataNew(Context context, String theme_id, THEME_DATA theme_data, SHIFT_CASE case_type, BACKGROUND_TYPE bg_type, int keyCode, int imeOptions, EMOJI emoji_data) {
        // THEME_BG.THEME_1.substring(0, 9) is "bg_theme_", so every id from GetThemeArray matches
        // here. An id like "online_bgtheme_7" has no underscore between bg and theme, so it does
        // not match and reaches the online branch. A null theme_id throws NullPointerException at
        // this test.
        if (theme_id.contains(THEME_BG.THEME_1.substring(0, 9)/*this is theme prefix for local themes*/)) {
            // Splitting "bg_theme_2" on "_" gives ["bg", "theme", "2"], so id is "2". That number
            // becomes the suffix of every resource name below, for example "bg_theme_t2". An id
            // with fewer than three parts throws ArrayIndexOutOfBoundsException.
            String id = theme_id.split("_")[2];
            switch (theme_data) {
                case BACKGROUND:
                    switch (bg_type) {
                        case THEME_BACKGROUND:
                            // Resources are looked up by name at run time, so each built-in theme
                            // needs a full set of drawables and colours whose names end in "_t"
                            // plus its number. getIdentifier yields 0 for a missing name, and the
                            // wrapper then throws Resources.NotFoundException.
                            return getDrawable(context, context.getResources().getIdentifier("bg_theme_t" + id, "drawable", context.getPackageName()));
                        case KEY_BACKGROUND:
                            switch (keyCode) {
                                case keyCodes.NORMAL_KEY:
                                // The default label shares this group with NORMAL_KEY, so every keyCode
                                // not listed below gets the normal-key background. This inner
                                // switch therefore always returns, and control never falls through
                                // into POPUP_BACKGROUND.
                                default:
                                    // Each key background is a new StateListDrawable with two
                                    // states, not pressed and pressed. The two states exclude each
                                    // other, so the order of the two addState calls does not
                                    // change which image is shown.
                                    StateListDrawable states_normal = new StateListDrawable();
                                    int id_normal_normal = context.getResources().getIdentifier("key_background_normal_t" + id, "drawable", context.getPackageName());
                                    int id_pressed_normal = context.getResources().getIdentifier("key_background_pressed_t" + id, "drawable", context.getPackageName());
                                    // A negative attribute in a state set means that state must be
                                    // absent, so this entry matches while the key is not pressed.
                                    states_normal.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(context, id_normal_normal));
                                    states_normal.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, id_pressed_normal));
                                    return states_normal;
                                case keyCodes.EMOJIS:
                                case keyCodes.DOT_KEY:
                                case keyCodes.NUM_KEYS:
                                case keyCodes.Q_MARK:
                                case keyCodes.FUNCTION_KEY:
                                case keyCodes.BACK_SPACE:
                                case keyCodes.SHIFT_KEY:
                                case keyCodes.LANG_KEY:
                                case keyCodes.ENTER_KEY:
                                case keyCodes.COMMA_KEY:
                                    // Function-style keys, including the emoji and enter keys,
                                    // share the key_function_bg and key_function_pressed pair of
                                    // drawables.
                                    StateListDrawable states_other = new StateListDrawable();
                                    int id_normal_other = context.getResources().getIdentifier("key_function_bg_t" + id, "drawable", context.getPackageName());
                                    int id_pressed_other = context.getResources().getIdentifier("key_function_pressed_t" + id, "drawable", context.getPackageName());
                                    states_other.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(context, id_normal_other));
                                    states_other.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, id_pressed_other));
                                    return states_other;
                                // The space bar has its own pair of drawables for the normal and
                                // pressed states.
                                case keyCodes.SPACE_BAR:
                                    StateListDrawable states_space = new StateListDrawable();
                                    int id_normal_space = context.getResources().getIdentifier("key_space_bg_t" + id, "drawable", context.getPackageName());
                                    int id_pressed_space = context.getResources().getIdentifier("key_space_pressed_t" + id, "drawable", context.getPackageName());
                                    states_space.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(context, id_normal_space));
                                    states_space.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, id_pressed_space));
                                    return states_space;
                                // The special-effect key gets a single drawable, with no separate
                                // pressed image.
                                case keyCodes.SPECIAL_EFFECT_KEY:
                                    return getDrawable(context, context.getResources().getIdentifier("key_special_effect_t" + id, "drawable", context.getPackageName()));
                            }
                        // The popup, selected-popup, suggestion and preview backgrounds are each a
                        // single drawable, with no pressed state.
                        case POPUP_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("key_popup_background_t" + id, "drawable", context.getPackageName()));
                        case POPUP_SELECTED_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("key_selected_popup_background_t" + id, "drawable", context.getPackageName()));
                        case SUGGESTION_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("bg_suggestion_t" + id, "drawable", context.getPackageName()));
                        case PREVIEW_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("key_preview_background_t" + id, "drawable", context.getPackageName()));
                    }
                    // Every BACKGROUND_TYPE value has a case above that returns, so this null is
                    // reached only if that enum gains a new value.
                    return null;
                case SUGGESTION_TEXT_COLOR:
                    // Colour results are the int from getColor, boxed into the Object result. Here
                    // the resource type passed to getIdentifier is "color", not "drawable".
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + id, "color", context.getPackageName()));
                case KEY_TEXT_COLOR:
                    // Only the keys listed below use the function text colour. The emoji, enter,
                    // space and special-effect keys get the normal text colour here,
                    // even though they get function or their own backgrounds above.
                    switch (keyCode) {
                        case keyCodes.NORMAL_KEY:
                            return getColor(context, context.getResources().getIdentifier("key_txt_color_t" + id, "color", context.getPackageName()));
                        case keyCodes.DOT_KEY:
                        case keyCodes.NUM_KEYS:
                        case keyCodes.Q_MARK:
                        case keyCodes.FUNCTION_KEY:
                        case keyCodes.BACK_SPACE:
                        case keyCodes.SHIFT_KEY:
                        case keyCodes.LANG_KEY:
                        case keyCodes.COMMA_KEY:
                            return getColor(context, context.getResources().getIdentifier("key_fun_txt_color_t" + id, "color", context.getPackageName()));
                        default:
                            return getColor(context, context.getResources().getIdentifier("key_txt_color_t" + id, "color", context.getPackageName()));
                    }
                case POPUP_TEXT_COLOR:
                    return getColor(context, context.getResources().getIdentifier("popup_txt_color_t" + id, "color", context.getPackageName()));
                case POPUP_SELECTED_TEXT_COLOR:
                    return getColor(context, context.getResources().getIdentifier("popup_selected_txt_color_t" + id, "color", context.getPackageName()));
                // The three shift states map to three colour names: CAP_FULL to ic_shift_full,
                // CAP_SINGLE to ic_shift_normal and SMALL to ic_shift_first.
                case ICON_SHIFT:
                    switch (case_type) {
                        case CAP_FULL:
                            return getColor(context, context.getResources().getIdentifier("ic_shift_full_t" + id, "color", context.getPackageName()));
                        case CAP_SINGLE:
                            return getColor(context, context.getResources().getIdentifier("ic_shift_normal_t" + id, "color", context.getPackageName()));
                        case SMALL:
                            return getColor(context, context.getResources().getIdentifier("ic_shift_first_t" + id, "color", context.getPackageName()));
                    }
                    // All three SHIFT_CASE values return above, so this null is reached only if
                    // that enum gains a new value.
                    return null;
                case ICON_BKSPACE:
                    return getColor(context, context.getResources().getIdentifier("ic_backspace_t" + id, "color", context.getPackageName()));
                // In built-in themes the camera, font, GIF, resize, sticker and voice icons all
                // take the theme icon colour, ic_theme.
                case ICON_CAMERA:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + id, "color", context.getPackageName()));
                case ICON_EMOJIES:
                    return getColor(context, context.getResources().getIdentifier("ic_emoji_t" + id, "color", context.getPackageName()));
                // The popup icon uses the settings icon colour in this branch.
                case ICON_POPUP:
                    return getColor(context, context.getResources().getIdentifier("ic_setting_t" + id, "color", context.getPackageName()));
                case ICON_FONT:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + id, "color", context.getPackageName()));
                case ICON_GIF:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + id, "color", context.getPackageName()));
                case ICON_RESIZED:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + id, "color", context.getPackageName()));
                case ICON_SETTING:
                    return getColor(context, context.getResources().getIdentifier("ic_setting_t" + id, "color", context.getPackageName()));
                case ICON_THEME:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + id, "color", context.getPackageName()));
                case ICON_STICKER:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + id, "color", context.getPackageName()));
                case ICON_VOICE:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + id, "color", context.getPackageName()));
                case ICON_ENTER:
                    // The mask keeps the action bits and the no-enter-action flag and drops every
                    // other flag. For example, IME_ACTION_SEARCH (3) combined with
                    // IME_FLAG_NO_EXTRACT_UI masks to 3 and picks ic_search. If
                    // IME_FLAG_NO_ENTER_ACTION is also set, the masked value no longer equals any
                    // action, and the plain enter colour below is used.
                    switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                        case EditorInfo.IME_ACTION_GO:
                            return getColor(context, context.getResources().getIdentifier("ic_go_t" + id, "color", context.getPackageName()));
                        case EditorInfo.IME_ACTION_NEXT:
                            return getColor(context, context.getResources().getIdentifier("ic_next_t" + id, "color", context.getPackageName()));
                        case EditorInfo.IME_ACTION_SEARCH:
                            return getColor(context, context.getResources().getIdentifier("ic_search_t" + id, "color", context.getPackageName()));
                        case EditorInfo.IME_ACTION_SEND:
                            return getColor(context, context.getResources().getIdentifier("ic_send_t" + id, "color", context.getPackageName()));
                    }
                    // Used for any action not listed above, such as done or unspecified, and
                    // whenever the no-enter-action flag is set.
                    return getColor(context, context.getResources().getIdentifier("ic_enter_t" + id, "color", context.getPackageName()));
                // The language icon uses the emoji icon colour.
                case LANGUAGE_ICON:
                    return getColor(context, context.getResources().getIdentifier("ic_emoji_t" + id, "color", context.getPackageName()));
                case PREVIEW_TEXT_COLOR:
                    return getColor(context, context.getResources().getIdentifier("key_preview_text_color_t" + id, "color", context.getPackageName()));
                // Emoji panel colours are chosen by emoji_data, which must be non-null for this
                // request.
                case EMOJI:
                    switch (emoji_data) {
                        case EMOJI_TEXT_KEYBOARD_SHIFT:
                            return getColor(context, context.getResources().getIdentifier("emoji_txt_keyboard_shift_t" + id, "color", context.getPackageName()));
                        case EMOJI_LAYOUT_BACKGROUND:
                            return getColor(context, context.getResources().getIdentifier("emoji_layout_bg_t" + id, "color", context.getPackageName()));
                        case EMOJI_POPUP_VAR_BG:
                            return getColor(context, context.getResources().getIdentifier("popup_var_bg_t" + id, "color", context.getPackageName()));
                        case EMOJI_TAB_BACKGROUND:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_bg_t" + id, "color", context.getPackageName()));
                        case EMOJI_TAB_DIVIDER:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_divider_t" + id, "color", context.getPackageName()));
                        case EMOJI_TAB_NORMAL:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_normal_t" + id, "color", context.getPackageName()));
                        case EMOJI_TAB_SELECTED:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_selected_t" + id, "color", context.getPackageName()));
                    }
                    // Each EMOJI value returns above, so bg_emoji is used only if that enum gains
                    // a new value.
                    return getColor(context, context.getResources().getIdentifier("bg_emoji_t" + id, "color", context.getPackageName()));
            }
            // Every current THEME_DATA value has a case above, so a built-in lookup reaches this
            // null only if that enum gains a value.
            return null;
        } else if (theme_id.contains("online_bgtheme")) {
            //handle online
            String id = theme_id.split("_")[2];
            // Downloaded themes: an id like "online_bgtheme_7" splits into ["online", "bgtheme",
            // "7"], and Integer.parseInt("7") becomes the Realm key. A non-numeric third part
            // throws NumberFormatException. The query runs on the default Realm instance on every
            // call.
            Realm realm = Realm.getDefaultInstance();
            // findFirst returns null when no record has that id, and then the whole call returns
            // null.
            online_themes themes = realm.where(online_themes.class).equalTo("id", Integer.parseInt(id)).findFirst();
            if (themes != null) {
                switch (theme_data) {
                    case BACKGROUND:
                        switch (bg_type) {
                            case THEME_BACKGROUND:
                                // Online images are files on disk. Each call decodes the stored
                                // path with Drawable.createFromPath, so the file is read again on
                                // every request.
                                return Drawable.createFromPath(themes.getTHEME_BACKGROUND());
                            case KEY_BACKGROUND:
                                // There is no SPECIAL_EFFECT_KEY case here, so the special-effect key gets the
                                // normal key background in online themes.
                                switch (keyCode) {
                                    case keyCodes.NORMAL_KEY:
                                    default:
                                        // Normal keys, and every key code not listed below, use
                                        // the stored paths for the normal and pressed key images.
                                        StateListDrawable states_normal = new StateListDrawable();
                                        states_normal.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(themes.getKEY_BACKGROUND_NORMAL()));
                                        states_normal.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(themes.getKEY_BACKGROUND_PRESSED()));
                                        return states_normal;
                                    case keyCodes.EMOJIS:
                                    case keyCodes.DOT_KEY:
                                    case keyCodes.NUM_KEYS:
                                    case keyCodes.Q_MARK:
                                    case keyCodes.FUNCTION_KEY:
                                    case keyCodes.BACK_SPACE:
                                    case keyCodes.SHIFT_KEY:
                                    case keyCodes.LANG_KEY:
                                    case keyCodes.ENTER_KEY:
                                    case keyCodes.COMMA_KEY:
                                        StateListDrawable states_other = new StateListDrawable();
                                        // Function keys pair the FUNCTION_KEY_BG path for the
                                        // normal state with the KEY_FUNCTION_PRESSED path for the
                                        // pressed state.
                                        states_other.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(themes.getFUNCTION_KEY_BG()));
                                        states_other.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(themes.getKEY_FUNCTION_PRESSED()));
                                        return states_other;
                                    case keyCodes.SPACE_BAR:
                                        StateListDrawable states_space = new StateListDrawable();
                                        states_space.addState(new int[]{-android.R.attr.state_pressed}, Drawable.createFromPath(themes.getSPACE_BAR_BG()));
                                        states_space.addState(new int[]{android.R.attr.state_pressed}, Drawable.createFromPath(themes.getKEY_SPACE_PRESSED()));
                                        return states_space;
                                }
                            case POPUP_BACKGROUND:
                                return Drawable.createFromPath(themes.getKEY_POPUP_BACKGROUND());
                            case POPUP_SELECTED_BACKGROUND:
                                return Drawable.createFromPath(themes.getKEY_SELECTED_POPUP_BACKGROUND());
                            case SUGGESTION_BACKGROUND:
                                return Drawable.createFromPath(themes.getSUGGESTION_BACKGROUND());
                            case PREVIEW_BACKGROUND:
                                return Drawable.createFromPath(themes.getKEY_PREVIEW_BACKGROUND());
                        }
                        // Every BACKGROUND_TYPE value returns above, so this null is reached only
                        // if that enum gains a new value.
                        return null;
                    case SUGGESTION_TEXT_COLOR:
                        // Online colours are stored as strings and parsed with Color.parseColor on
                        // each call. A stored value must be in a form it accepts, such as
                        // "#RRGGBB" or "#AARRGGBB"; otherwise it throws IllegalArgumentException.
                        return Color.parseColor(themes.getSUGGESTION_TEXT_COLOR());
                    case KEY_TEXT_COLOR:
                        // The keys are grouped the same way as for built-in text colours: the
                        // listed keys get the function text colour, and all other keys get the key
                        // text colour.
                        switch (keyCode) {
                            case keyCodes.NORMAL_KEY:
                                return Color.parseColor(themes.getKEY_TEXT_COLOR());
                            case keyCodes.DOT_KEY:
                            case keyCodes.NUM_KEYS:
                            case keyCodes.Q_MARK:
                            case keyCodes.FUNCTION_KEY:
                            case keyCodes.BACK_SPACE:
                            case keyCodes.SHIFT_KEY:
                            case keyCodes.LANG_KEY:
                            case keyCodes.COMMA_KEY:
                                return Color.parseColor(themes.getFUNCTION_KEY_TEXT_COLOR());
                            default:
                                return Color.parseColor(themes.getKEY_TEXT_COLOR());
                        }
                    case POPUP_TEXT_COLOR:
                        return Color.parseColor(themes.getPOPUP_TEXT_COLOR());
                    case POPUP_SELECTED_TEXT_COLOR:
                        return Color.parseColor(themes.getPOPUP_SELECTED_TEXT_COLOR());
                    // Online themes store only a CAP_FULL colour and a SMALL colour. CAP_SINGLE
                    // returns the CAP_FULL value, and so does the trailing return.
                    case ICON_SHIFT:
                        switch (case_type) {
                            case CAP_FULL:
                                return Color.parseColor(themes.getCAP_FULL());
                            case CAP_SINGLE:
                                return Color.parseColor(themes.getCAP_FULL());
                            case SMALL:
                                return Color.parseColor(themes.getSMALL());
                        }
                        return Color.parseColor(themes.getCAP_FULL());
                    case ICON_SETTING:
                        return Color.parseColor(themes.getICON_SETTING());
                    case ICON_BKSPACE:
                        return Color.parseColor(themes.getICON_BKSPACE());
                    // Online themes store a separate colour for each toolbar icon, whereas
                    // built-in themes share ic_theme across most of these icons.
                    case ICON_CAMERA:
                        return Color.parseColor(themes.getICON_CAMERA_COLOR_KEYBOARD());
                    case ICON_EMOJIES:
                        return Color.parseColor(themes.getICON_EMOJIES());
                    case ICON_FONT:
                        return Color.parseColor(themes.getICON_FONT_COLOR_KEYBOARD());
                    case ICON_GIF:
                        return Color.parseColor(themes.getICON_GIF_COLOR_KEYBOARD());
                    case ICON_POPUP:
                        return Color.parseColor(themes.getICON_POPUP());
                    case ICON_RESIZED:
                        return Color.parseColor(themes.getICON_RESIZE_COLOR_KEYBOARD());
                    case ICON_STICKER:
                        return Color.parseColor(themes.getICON_STICKER_COLOR_KEYBOARD());
                    case ICON_THEME:
                        return Color.parseColor(themes.getICON_THEME());
                    case ICON_VOICE:
                        return Color.parseColor(themes.getICON_VOICE_COLOR_KEYBOARD());
                    case ICON_ENTER:
                        // Every action returns the same stored ICON_ENTER colour, so in online
                        // themes the enter icon colour does not change with imeOptions.
                        switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                            case EditorInfo.IME_ACTION_GO:
                                return Color.parseColor(themes.getICON_ENTER());
                            case EditorInfo.IME_ACTION_NEXT:
                                return Color.parseColor(themes.getICON_ENTER());
                            case EditorInfo.IME_ACTION_SEARCH:
                                return Color.parseColor(themes.getICON_ENTER());
                            case EditorInfo.IME_ACTION_SEND:
                                return Color.parseColor(themes.getICON_ENTER());
                        }
                        return Color.parseColor(themes.getICON_ENTER());
                    case LANGUAGE_ICON:
                        return Color.parseColor(themes.getLANGUAGE_ICON());
                    case PREVIEW_TEXT_COLOR:
                        return Color.parseColor(themes.getKEY_PREVIEW_TEXT_COLOR());
                    case EMOJI:
                        switch (emoji_data) {
                            case EMOJI_TEXT_KEYBOARD_SHIFT:
                                return Color.parseColor(themes.getEMOJI_TEXT_KEYBOARD_SHIFT());
                            case EMOJI_LAYOUT_BACKGROUND:
                                return Color.parseColor(themes.getEMOJI_LAYOUT_BACKGROUND());
                            case EMOJI_POPUP_VAR_BG:
                                return Color.parseColor(themes.getEMOJI_POPUP_VAR_BG());
                            case EMOJI_TAB_BACKGROUND:
                                return Color.parseColor(themes.getEMOJI_TAB_BACKGROUND());
                            case EMOJI_TAB_DIVIDER:
                                return Color.parseColor(themes.getEMOJI_TAB_DIVIDER());
                            case EMOJI_TAB_NORMAL:
                                return Color.parseColor(themes.getEMOJI_TAB_NORMAL());
                            case EMOJI_TAB_SELECTED:
                                return Color.parseColor(themes.getEMOJI_TAB_SELECTED());
                        }
                        // Each EMOJI value has a case above, so this popup-variant colour is used
                        // only if that enum gains a new value.
                        return Color.parseColor(themes.getEMOJI_POPUP_VAR_BG());
                }
            }
            // Reached when no Realm record has the id, or for a THEME_DATA value that has no case.
            return null;
        } else {
            // Any id that matches neither prefix falls back to resources with the "00" suffix, for
            // example "key_background_normal_t00". These lookups mirror the built-in branch except
            // where noted below.
            switch (theme_data) {
                case BACKGROUND:
                    switch (bg_type) {
                        case KEY_BACKGROUND:
                            switch (keyCode) {
                                case keyCodes.NORMAL_KEY:
                                default:
                                    StateListDrawable states_normal = new StateListDrawable();
                                    int id_normal_normal = context.getResources().getIdentifier("key_background_normal_t" + "00", "drawable", context.getPackageName());
                                    int id_pressed_normal = context.getResources().getIdentifier("key_background_pressed_t" + "00", "drawable", context.getPackageName());
                                    states_normal.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(context, id_normal_normal));
                                    states_normal.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, id_pressed_normal));
                                    return states_normal;
                                case keyCodes.EMOJIS:
                                case keyCodes.DOT_KEY:
                                case keyCodes.NUM_KEYS:
                                case keyCodes.Q_MARK:
                                case keyCodes.FUNCTION_KEY:
                                case keyCodes.BACK_SPACE:
                                case keyCodes.SHIFT_KEY:
                                case keyCodes.LANG_KEY:
                                case keyCodes.ENTER_KEY:
                                case keyCodes.COMMA_KEY:
                                    StateListDrawable states_other = new StateListDrawable();
                                    int id_normal_other = context.getResources().getIdentifier("key_function_bg_t" + "00", "drawable", context.getPackageName());
                                    int id_pressed_other = context.getResources().getIdentifier("key_function_pressed_t" + "00", "drawable", context.getPackageName());
                                    states_other.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(context, id_normal_other));
                                    states_other.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, id_pressed_other));
                                    return states_other;
                                case keyCodes.SPACE_BAR:
                                    StateListDrawable states_space = new StateListDrawable();
                                    int id_normal_space = context.getResources().getIdentifier("key_space_bg_t" + "00", "drawable", context.getPackageName());
                                    int id_pressed_space = context.getResources().getIdentifier("key_space_pressed_t" + "00", "drawable", context.getPackageName());
                                    states_space.addState(new int[]{-android.R.attr.state_pressed}, getDrawable(context, id_normal_space));
                                    states_space.addState(new int[]{android.R.attr.state_pressed}, getDrawable(context, id_pressed_space));
                                    return states_space;
                                case keyCodes.SPECIAL_EFFECT_KEY:
                                    return getDrawable(context, context.getResources().getIdentifier("key_special_effect_t" + "00", "drawable", context.getPackageName()));
                            }
                        case POPUP_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("key_popup_background_t" + "00", "drawable", context.getPackageName()));
                        case POPUP_SELECTED_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("key_selected_popup_background_t" + "00", "drawable", context.getPackageName()));
                        case SUGGESTION_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("bg_suggestion_t" + "00", "drawable", context.getPackageName()));
                        case PREVIEW_BACKGROUND:
                            return getDrawable(context, context.getResources().getIdentifier("key_preview_background_t" + "00", "drawable", context.getPackageName()));
                    }
                    // The fallback has no THEME_BACKGROUND case, so that request ends here and
                    // returns the boxed Integer -1 rather than a Drawable or null.
                    return -1;
                case SUGGESTION_TEXT_COLOR:
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + "00", "color", context.getPackageName()));
                case KEY_TEXT_COLOR:
                    switch (keyCode) {
                        case keyCodes.NORMAL_KEY:
                            return getColor(context, context.getResources().getIdentifier("key_txt_color_t" + "00", "color", context.getPackageName()));
                        case keyCodes.DOT_KEY:
                        case keyCodes.NUM_KEYS:
                        case keyCodes.Q_MARK:
                        case keyCodes.FUNCTION_KEY:
                        case keyCodes.BACK_SPACE:
                        case keyCodes.SHIFT_KEY:
                        case keyCodes.LANG_KEY:
                        case keyCodes.COMMA_KEY:
                            return getColor(context, context.getResources().getIdentifier("key_fun_txt_color_t" + "00", "color", context.getPackageName()));
                        default:
                            return getColor(context, context.getResources().getIdentifier("key_txt_color_t" + "00", "color", context.getPackageName()));
                    }
                case POPUP_TEXT_COLOR:
                    return getColor(context, context.getResources().getIdentifier("popup_txt_color_t" + "00", "color", context.getPackageName()));
                case POPUP_SELECTED_TEXT_COLOR:
                    return getColor(context, context.getResources().getIdentifier("popup_selected_txt_color_t" + "00", "color", context.getPackageName()));
                case ICON_SHIFT:
                    switch (case_type) {
                        case CAP_FULL:
                            return getColor(context, context.getResources().getIdentifier("ic_shift_full_t" + "00", "color", context.getPackageName()));
                        case CAP_SINGLE:
                            return getColor(context, context.getResources().getIdentifier("ic_shift_normal_t" + "00", "color", context.getPackageName()));
                        case SMALL:
                            return getColor(context, context.getResources().getIdentifier("ic_shift_first_t" + "00", "color", context.getPackageName()));
                    }
                    return null;
                case ICON_BKSPACE:
                    return getColor(context, context.getResources().getIdentifier("ic_backspace_t" + "00", "color", context.getPackageName()));
                // In the fallback, the camera, font, GIF, resize, sticker and voice icons take the
                // suggestion text colour sugg_txt_color_t00 instead of a theme icon colour.
                case ICON_CAMERA:
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + "00", "color", context.getPackageName()));
                case ICON_EMOJIES:
                    return getColor(context, context.getResources().getIdentifier("ic_emoji_t" + "00", "color", context.getPackageName()));
                // The popup icon uses its own ic_popup_close_button colour here, unlike in the
                // built-in branch.
                case ICON_POPUP:
                    return getColor(context, context.getResources().getIdentifier("ic_popup_close_button_t" + "00", "color", context.getPackageName()));
                case ICON_FONT:
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + "00", "color", context.getPackageName()));
                case ICON_GIF:
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + "00", "color", context.getPackageName()));
                case ICON_RESIZED:
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + "00", "color", context.getPackageName()));
                case ICON_SETTING:
                    return getColor(context, context.getResources().getIdentifier("ic_setting_t" + "00", "color", context.getPackageName()));
                case ICON_THEME:
                    return getColor(context, context.getResources().getIdentifier("ic_theme_t" + "00", "color", context.getPackageName()));
                case ICON_STICKER:
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + "00", "color", context.getPackageName()));
                case ICON_VOICE:
                    return getColor(context, context.getResources().getIdentifier("sugg_txt_color_t" + "00", "color", context.getPackageName()));
                case ICON_ENTER:
                    // The same masking as in the built-in branch applies, so setting the
                    // no-enter-action flag always leads to the plain ic_enter_t00 colour.
                    switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                        case EditorInfo.IME_ACTION_GO:
                            return getColor(context, context.getResources().getIdentifier("ic_go_t" + "00", "color", context.getPackageName()));
                        case EditorInfo.IME_ACTION_NEXT:
                            return getColor(context, context.getResources().getIdentifier("ic_next_t" + "00", "color", context.getPackageName()));
                        case EditorInfo.IME_ACTION_SEARCH:
                            return getColor(context, context.getResources().getIdentifier("ic_search_t" + "00", "color", context.getPackageName()));
                        case EditorInfo.IME_ACTION_SEND:
                            return getColor(context, context.getResources().getIdentifier("ic_send_t" + "00", "color", context.getPackageName()));
                    }
                    return getColor(context, context.getResources().getIdentifier("ic_enter_t" + "00", "color", context.getPackageName()));
                case LANGUAGE_ICON:
                    return getColor(context, context.getResources().getIdentifier("ic_emoji_t" + "00", "color", context.getPackageName()));
                case PREVIEW_TEXT_COLOR:
                    return getColor(context, context.getResources().getIdentifier("key_preview_text_color_t" + "00", "color", context.getPackageName()));
                case EMOJI:
                    switch (emoji_data) {
                        case EMOJI_TEXT_KEYBOARD_SHIFT:
                            return getColor(context, context.getResources().getIdentifier("emoji_txt_keyboard_shift_t" + "00", "color", context.getPackageName()));
                        case EMOJI_LAYOUT_BACKGROUND:
                            return getColor(context, context.getResources().getIdentifier("emoji_layout_bg_t" + "00", "color", context.getPackageName()));
                        case EMOJI_POPUP_VAR_BG:
                            return getColor(context, context.getResources().getIdentifier("popup_var_bg_t" + "00", "color", context.getPackageName()));
                        case EMOJI_TAB_BACKGROUND:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_bg_t" + "00", "color", context.getPackageName()));
                        case EMOJI_TAB_DIVIDER:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_divider_t" + "00", "color", context.getPackageName()));
                        case EMOJI_TAB_NORMAL:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_normal_t" + "00", "color", context.getPackageName()));
                        case EMOJI_TAB_SELECTED:
                            return getColor(context, context.getResources().getIdentifier("emoji_tab_selected_t" + "00", "color", context.getPackageName()));
                    }
                    return getColor(context, context.getResources().getIdentifier("bg_emoji_t" + "00", "color", context.getPackageName()));
            }
            return null;
        }
    }

    /**
     * On API 23 and later, the two-argument overload is used with a null theme, so the colour is
     * read without theme attributes; older releases only have the one-argument form. An id of 0
     * throws Resources.NotFoundException.
     */
    private static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23)
            return context.getResources().getColor(id, null);
        return context.getResources().getColor(id);
    }

    /**
     * Uses the same version split as getColor, with a null theme on API 23 and later. A missing
     * resource id of 0 throws Resources.NotFoundException.
     */
    private static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23)
            return context.getResources().getDrawable(id, null);
        return context.getResources().getDrawable(id);
    }

    /**
     * Returns true only when the system reports an active network that is connected.
     * getActiveNetworkInfo returns null when there is no default network, and that gives false.
     */
    public static boolean IsNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static float convertDpToPixel(float dp) {
        // Uses the system Resources rather than an app Context, so the density comes from the
        // device display and ignores any app-level configuration.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The scale is densityDpi / 160, the baseline density. At 480 dpi, 10 dp becomes 10 × 3 =
        // 30 px; at 240 dpi, 1.3 dp becomes 1.95 px.
        float px = dp * (metrics.densityDpi / 160f);
        // Math.round on a float gives an int, which widens back to float, so the result is always
        // a whole number; 1.95 becomes 2.0.
        return Math.round(px);
    }

    /**
     * Checks whether this app's package owns the current default input method, judged by the
     * package name alone.
     */
    public static boolean isKeyboardSelected(Context context) {
        String selectedKeyboard;
        try {
            // The setting holds a flattened component name, a package and a class separated by a
            // slash. An empty or missing value means no default is set, which returns false.
            selectedKeyboard = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (TextUtils.isEmpty(selectedKeyboard)) {
                return false;
            }
            //noinspection ConstantConditions
            return ComponentName
                    .unflattenFromString(selectedKeyboard)
                    .getPackageName()
                    .equals(context.getPackageName());
        } catch (Exception e) {
            // unflattenFromString returns null for a string without a slash, and the resulting
            // NullPointerException lands here. Any other failure lands here too, so every error
            // counts as not selected.
            return false;
        }
    }

    /**
     * Int codes compared against the keyCode argument of GetThemeDataNew. The values must stay
     * distinct, because several of them appear together as labels in the same switch, and
     * duplicate labels do not compile.
     */
    public interface keyCodes {
        int NORMAL_KEY = -222;
        int FUNCTION_KEY = -333;
        int SHIFT_KEY = -1;
        int NUM_KEYS = -2;
        int LANG_KEY = -101;
        int EMOJIS = -10000;
        int SPECIAL_EFFECT_KEY = -444;
        int SPACE_BAR = 32;
        int BACK_SPACE = -5;
        int ENTER_KEY = 10;
        int Q_MARK = 63;
        int DOT_KEY = 46;
        int COMMA_KEY = 30;
    }

    /**
     * Ids of the four built-in themes. GetThemeDataNew recognises a built-in theme by the first
     * nine characters of THEME_1 and takes the part after the second underscore as its number. New
     * ids must therefore keep the "bg_theme_" prefix and have a third part that matches the
     * resource suffixes.
     */
    public interface THEME_BG {
        String THEME_1 = "bg_theme_1";
        String THEME_2 = "bg_theme_2";
        String THEME_3 = "bg_theme_3";
        String THEME_4 = "bg_theme_4";
    }

    public interface LANGUAGE {
        String ENGLISH = "en_US";
        String OTHER = "other";
    }

    public enum KEYBOARD_TYPE {
        KEYBOARD_QWERTY,
        KEYBOARD_SYMBOL_NORMAL,
        KEYBOARD_SYMBOL_SHIFT,
        KEYBOARD_OTHER,
        KEYBOARD_OTHER_SYMBOL_NORMAL,
        KEYBOARD_OTHER_SYMBOL_SHIFT
    }

    /**
     * Selects the shift icon colour in GetThemeDataNew, and is read only for ICON_SHIFT requests.
     */
    public enum SHIFT_CASE {
        SMALL,
        CAP_FULL,
        CAP_SINGLE
    }

    /**
     * Selects one emoji panel colour, and is read only when theme_data is EMOJI.
     */
    public enum EMOJI {
        EMOJI_TAB_SELECTED,
        EMOJI_TAB_NORMAL,
        EMOJI_TAB_BACKGROUND,
        EMOJI_TAB_DIVIDER,
        EMOJI_LAYOUT_BACKGROUND,
        EMOJI_TEXT_KEYBOARD_SHIFT,
        EMOJI_POPUP_VAR_BG
    }

    /**
     * Selects which drawable a BACKGROUND request returns; KEY_BACKGROUND also reads keyCode. The
     * fallback branch handles every value except THEME_BACKGROUND.
     */
    public enum BACKGROUND_TYPE {
        THEME_BACKGROUND,
        KEY_BACKGROUND,
        POPUP_BACKGROUND,
        POPUP_SELECTED_BACKGROUND,
        SUGGESTION_BACKGROUND,
        PREVIEW_BACKGROUND
    }

    /**
     * The first selector of GetThemeDataNew. BACKGROUND yields a Drawable; every other value
     * yields a boxed colour int in the built-in, online and fallback branches alike.
     */
    public enum THEME_DATA {
        SUGGESTION_TEXT_COLOR,
        KEY_TEXT_COLOR,
        ICON_SETTING,
        ICON_THEME,
        ICON_SHIFT,
        ICON_GIF,
        ICON_FONT,
        ICON_STICKER,
        ICON_CAMERA,
        ICON_RESIZED,
        ICON_VOICE,
        ICON_BKSPACE,
        ICON_ENTER,
        ICON_EMOJIES,
        BACKGROUND,
        POPUP_TEXT_COLOR,
        POPUP_SELECTED_TEXT_COLOR,
        ICON_POPUP,
        EMOJI,
        LANGUAGE_ICON,
        PREVIEW_TEXT_COLOR
    }

}
