/*
 * Immutable pair of an int icon and a name, set once in the constructor.
 */
package com.cyrerex.keyboard.utils;

public class HomeIcon {

    private int icon;
    private String name;

    public HomeIcon(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
