/*
 * Framework Keyboard built from an XML layout, a mode id, a width and a height, with no behaviour
 * of its own.
 */
package com.cyrerex.keyboard.customkeyboardview;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class Keyboards extends Keyboard {

    public Keyboards(Context context, int xmlLayoutResId, int modeId, int width, int height) {
        super(context, xmlLayoutResId, modeId, width, height);
    }
}
