/*
 * Single callback with no arguments, fired for a font click.
 */
package com.cyrerex.keyboard.listener;

public interface ChangeLanguageOnFontClickListener {
    void onFontClicked();
}
