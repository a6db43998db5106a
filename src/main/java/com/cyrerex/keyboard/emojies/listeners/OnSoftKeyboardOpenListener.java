package com.cyrerex.keyboard.emojies.listeners;

/**
 * Listener for soft keyboard open events.
 */
public interface OnSoftKeyboardOpenListener {

    /**
     * keyBoardHeight is the height reported when the keyboard opened.
     */
    void onKeyboardOpen(int keyBoardHeight);
}
