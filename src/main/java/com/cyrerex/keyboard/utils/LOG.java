/*
 * Logs the message at info level under the given tag.
 */
package com.cyrerex.keyboard.utils;

import android.util.Log;

public class LOG {

    public static void CustomLog(String tag, String message) {
        Log.i(tag, message);
    }
}
