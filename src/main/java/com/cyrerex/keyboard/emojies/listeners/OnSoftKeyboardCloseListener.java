package com.cyrerex.keyboard.emojies.listeners;

/**
 * Listener for soft keyboard close events.
 */
public interface OnSoftKeyboardCloseListener {

    /**
     * Takes no arguments; only the close event itself is reported.
     */
    void onKeyboardClose();
}
