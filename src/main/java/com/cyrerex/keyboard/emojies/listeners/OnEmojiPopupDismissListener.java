/*
 * Callback, taking no arguments, for when the emoji popup is dismissed.
 */
package com.cyrerex.keyboard.emojies.listeners;

public interface OnEmojiPopupDismissListener {

    void onEmojiPopupDismiss();
}
