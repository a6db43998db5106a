/*
 * Callback, taking no arguments, for when the emoji popup is shown.
 */
package com.cyrerex.keyboard.emojies.listeners;

public interface OnEmojiPopupShownListener {

    void onEmojiPopupShown();
}
