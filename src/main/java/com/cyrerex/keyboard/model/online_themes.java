/*
 * Realm row holding the visual settings of one online theme, keyed by id: backgrounds for each
 * kind of key, popups, suggestions and key previews, text colours, icons and emoji panel parts,
 * all stored as strings. Only getters are declared, so none of the values can be changed through
 * this class's methods.
 */
package com.cyrerex.keyboard.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Drawable fields hold file paths, colour fields "#RRGGBB".
 */
public class online_themes extends RealmObject {
    /**
     * Primary key: one row per theme id, so storing the same id again has to be done as an update,
     * because a plain insert of a duplicate key fails.
     */
    @PrimaryKey
    private int id;
    /**
     * Realm string fields are nullable, so any of these may be null when a row never set it; check
     * before parsing a path or a colour.
     */
    private String THEME_BACKGROUND;
    /**
     * Backgrounds come in normal and pressed pairs: KEY_BACKGROUND_NORMAL with
     * KEY_BACKGROUND_PRESSED, FUNCTION_KEY_BG with KEY_FUNCTION_PRESSED, and SPACE_BAR_BG with
     * KEY_SPACE_PRESSED.
     */
    private String KEY_BACKGROUND_NORMAL;
    private String KEY_BACKGROUND_PRESSED;
    private String FUNCTION_KEY_BG;
    private String KEY_FUNCTION_PRESSED;
    private String SPACE_BAR_BG;
    private String KEY_SPACE_PRESSED;
    private String KEY_POPUP_BACKGROUND;
    private String KEY_SELECTED_POPUP_BACKGROUND;
    private String SUGGESTION_BACKGROUND;
    private String KEY_PREVIEW_BACKGROUND;
    /**
     * Colour strings in this form can be turned into a colour int by
     * android.graphics.Color.parseColor.
     */
    private String SUGGESTION_TEXT_COLOR;
    private String KEY_TEXT_COLOR;
    private String FUNCTION_KEY_TEXT_COLOR;
    private String POPUP_TEXT_COLOR;
    private String POPUP_SELECTED_TEXT_COLOR;
    private String CAP_FULL;
    private String SMALL;
    private String ICON_SETTING;
    /**
     * The ICON_ fields and LANGUAGE_ICON each name one image, stored in the same string form as
     * the backgrounds.
     */
    private String ICON_BKSPACE;
    private String ICON_CAMERA_COLOR_KEYBOARD;
    private String ICON_EMOJIES;
    private String ICON_FONT_COLOR_KEYBOARD;
    private String ICON_GIF_COLOR_KEYBOARD;
    private String ICON_POPUP;
    private String ICON_RESIZE_COLOR_KEYBOARD;
    private String ICON_STICKER_COLOR_KEYBOARD;
    private String ICON_THEME;
    private String ICON_VOICE_COLOR_KEYBOARD;
    private String ICON_ENTER;
    private String LANGUAGE_ICON;
    private String KEY_PREVIEW_TEXT_COLOR;
    /**
     * The EMOJI_ fields hold settings for the parts of the emoji panel.
     */
    private String EMOJI_TEXT_KEYBOARD_SHIFT;
    private String EMOJI_LAYOUT_BACKGROUND;
    private String EMOJI_POPUP_VAR_BG;
    private String EMOJI_TAB_BACKGROUND;
    private String EMOJI_TAB_DIVIDER;
    private String EMOJI_TAB_NORMAL;
    private String EMOJI_TAB_SELECTED;

    /**
     * Each getter returns the stored string as it is, with no parsing and no default, so a field
     * that was never set comes back null.
     */
    public String getTHEME_BACKGROUND() {
        return THEME_BACKGROUND;
    }

    public String getKEY_BACKGROUND_NORMAL() {
        return KEY_BACKGROUND_NORMAL;
    }

    public String getKEY_BACKGROUND_PRESSED() {
        return KEY_BACKGROUND_PRESSED;
    }

    public String getFUNCTION_KEY_BG() {
        return FUNCTION_KEY_BG;
    }

    public String getKEY_FUNCTION_PRESSED() {
        return KEY_FUNCTION_PRESSED;
    }

    public String getSPACE_BAR_BG() {
        return SPACE_BAR_BG;
    }

    public String getKEY_SPACE_PRESSED() {
        return KEY_SPACE_PRESSED;
    }

    public String getKEY_POPUP_BACKGROUND() {
        return KEY_POPUP_BACKGROUND;
    }

    public String getKEY_SELECTED_POPUP_BACKGROUND() {
        return KEY_SELECTED_POPUP_BACKGROUND;
    }

    public String getSUGGESTION_BACKGROUND() {
        return SUGGESTION_BACKGROUND;
    }

    public String getKEY_PREVIEW_BACKGROUND() {
        return KEY_PREVIEW_BACKGROUND;
    }

    public String getSUGGESTION_TEXT_COLOR() {
        return SUGGESTION_TEXT_COLOR;
    }

    public String getKEY_TEXT_COLOR() {
        return KEY_TEXT_COLOR;
    }

    public String getFUNCTION_KEY_TEXT_COLOR() {
        return FUNCTION_KEY_TEXT_COLOR;
    }

    public String getPOPUP_TEXT_COLOR() {
        return POPUP_TEXT_COLOR;
    }

    public String getPOPUP_SELECTED_TEXT_COLOR() {
        return POPUP_SELECTED_TEXT_COLOR;
    }

    public String getCAP_FULL() {
        return CAP_FULL;
    }

    public String getSMALL() {
        return SMALL;
    }

    public String getICON_SETTING() {
        return ICON_SETTING;
    }

    public String getICON_BKSPACE() {
        return ICON_BKSPACE;
    }

    public String getICON_CAMERA_COLOR_KEYBOARD() {
        return ICON_CAMERA_COLOR_KEYBOARD;
    }

    public String getICON_EMOJIES() {
        return ICON_EMOJIES;
    }

    public String getICON_FONT_COLOR_KEYBOARD() {
        return ICON_FONT_COLOR_KEYBOARD;
    }

    public String getICON_GIF_COLOR_KEYBOARD() {
        return ICON_GIF_COLOR_KEYBOARD;
    }

    public String getICON_POPUP() {
        return ICON_POPUP;
    }

    public String getICON_RESIZE_COLOR_KEYBOARD() {
        return ICON_RESIZE_COLOR_KEYBOARD;
    }

    public String getICON_STICKER_COLOR_KEYBOARD() {
        return ICON_STICKER_COLOR_KEYBOARD;
    }

    public String getICON_THEME() {
        return ICON_THEME;
    }

    public String getICON_VOICE_COLOR_KEYBOARD() {
        return ICON_VOICE_COLOR_KEYBOARD;
    }

    public String getICON_ENTER() {
        return ICON_ENTER;
    }

    public String getLANGUAGE_ICON() {
        return LANGUAGE_ICON;
    }

    public String getKEY_PREVIEW_TEXT_COLOR() {
        return KEY_PREVIEW_TEXT_COLOR;
    }

    public String getEMOJI_TEXT_KEYBOARD_SHIFT() {
        return EMOJI_TEXT_KEYBOARD_SHIFT;
    }

    public String getEMOJI_LAYOUT_BACKGROUND() {
        return EMOJI_LAYOUT_BACKGROUND;
    }

    public String getEMOJI_POPUP_VAR_BG() {
        return EMOJI_POPUP_VAR_BG;
    }

    public String getEMOJI_TAB_BACKGROUND() {
        return EMOJI_TAB_BACKGROUND;
    }

    public String getEMOJI_TAB_DIVIDER() {
        return EMOJI_TAB_DIVIDER;
    }

    public String getEMOJI_TAB_NORMAL() {
        return EMOJI_TAB_NORMAL;
    }

    public String getEMOJI_TAB_SELECTED() {
        return EMOJI_TAB_SELECTED;
    }
}
