/*
 * Holds one keyboard type option: an image id, a display name and a tag. All three are set once in
 * the constructor and have no setters.
 */
package com.cyrerex.keyboard.utils;

public class KeyboardTypeModel {

    private int ImageID;
    private String TypeName;
    private String Tag;

    public int getImageID() {
        return ImageID;
    }

    public String getTypeName() {
        return TypeName;
    }
    public String getTag() {
        return Tag;
    }
    public KeyboardTypeModel(int id, String name, String tag) {
        this.ImageID = id;
        this.TypeName = name;
        this.Tag=tag;
    }
}
