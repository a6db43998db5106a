/*
 * Single callback that passes the visibility value as a plain int.
 */
package com.cyrerex.keyboard.listener;

public interface OnKeyboardVisibility {
    void onKeyboardVisibility(int visibility);
}
