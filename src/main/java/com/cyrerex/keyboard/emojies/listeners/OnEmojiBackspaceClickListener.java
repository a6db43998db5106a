/*
 * Callback for a click on the emoji backspace view, which is passed in.
 */
package com.cyrerex.keyboard.emojies.listeners;

import android.view.View;

public interface OnEmojiBackspaceClickListener {
    void onEmojiBackspaceClick(View v);
}
