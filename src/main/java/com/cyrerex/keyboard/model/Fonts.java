/*
 * Realm row of a font, keyed by f_id, with name, preview and path strings; only the preview has a
 * setter, so the other fields cannot be changed through this class.
 */
package com.cyrerex.keyboard.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Fonts extends RealmObject {
    @PrimaryKey
    private int f_id;
    private String f_name;
    private String f_preview;
    private String f_path;

    public String getF_name() {
        return f_name;
    }

    public String getF_preview() {
        return f_preview;
    }

    public void setF_preview(String f_preview) {
        this.f_preview = f_preview;
    }

    public String getF_path() {
        return f_path;
    }
}
