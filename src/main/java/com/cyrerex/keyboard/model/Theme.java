package com.cyrerex.keyboard.model;

import io.realm.RealmObject;

/**
 * A built-in theme has a preview drawable and background "bg_theme_<n>"; an online theme has a
 * preview file path, its zip name as background, and its id.
 */
public class Theme extends RealmObject {
    private int preview;
    private String previewPath;
    private String background;
    private String name;
    private int id;

    public Theme(int preview, String background, String name) {
        this.preview = preview;
        this.background = background;
        this.name = name;
    }

    public Theme(String previewPath, String background, String name, int id) {
        this.previewPath = previewPath;
        this.background = background;
        this.name = name;
        this.id = id;
    }

    public int getPreview() {
        return preview;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
