package com.cyrerex.keyboard.giphy.utils;

/**
 * Media types (GIF, STICKER) and list states (TRENDING, SEARCHING). None is 0 or -1, which
 * callers use for "not set".
 */
public final class GiphyUtils {
    public static final int GIF = 1;
    public static final int STICKER = 2;
    public static final int TRENDING = 3;
    public static final int SEARCHING = 4;

    private GiphyUtils() {
    }
}
