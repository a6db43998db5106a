/*
 * Framework KeyboardView whose getKeyboard returns Keyboards, so callers need no cast; only
 * Keyboards instances may be set on it.
 */
package com.cyrerex.keyboard.customkeyboardview;

import android.content.Context;
import android.util.AttributeSet;

public class KeyboardView extends android.inputmethodservice.KeyboardView {

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Keyboards getKeyboard() {
        return (Keyboards) super.getKeyboard();
    }
}
