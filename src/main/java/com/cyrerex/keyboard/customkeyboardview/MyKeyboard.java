/*
 * A Keyboards that also carries the Constants.KEYBOARD_TYPE it was built for. The type is set once
 * in the constructor, so code holding a keyboard can tell which layout it is.
 */
package com.cyrerex.keyboard.customkeyboardview;

import android.content.Context;

import com.cyrerex.keyboard.utils.Constants;

public class MyKeyboard extends Keyboards {

    private final Constants.KEYBOARD_TYPE mKeyboardType;

    public MyKeyboard(Context context, int xmlLayoutResId, int modeId, int width, int height, Constants.KEYBOARD_TYPE keyboardType) {
        super(context, xmlLayoutResId, modeId, width, height);
        mKeyboardType = keyboardType;
    }

    public Constants.KEYBOARD_TYPE getKeyboardType() {
        return mKeyboardType;
    }
}
