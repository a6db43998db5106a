/*
 * Two callbacks with no arguments, one for opening, one for closing.
 */
package com.cyrerex.keyboard.listener;

public interface OnKeyboardStateListener {
    void keyboardOpen();

    void keyboardClose();
}
