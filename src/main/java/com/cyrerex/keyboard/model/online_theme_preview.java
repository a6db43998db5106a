/*
 * Realm row for one online theme entry, keyed by id, with name, preview and background strings,
 * each readable and writable through a plain getter and setter pair.
 */
package com.cyrerex.keyboard.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class online_theme_preview extends RealmObject {
    /**
     * Primary key, so Realm keeps at most one row for each id value.
     */
    @PrimaryKey
    private int id;
    private String theme_name;
    private String theme_preview;
    private String background;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public String getTheme_preview() {
        return theme_preview;
    }

    public void setTheme_preview(String theme_preview) {
        this.theme_preview = theme_preview;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
