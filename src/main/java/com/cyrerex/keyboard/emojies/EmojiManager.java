package com.cyrerex.keyboard.emojies;

import com.cyrerex.keyboard.emojies.emoji.Emoji;
import com.cyrerex.keyboard.emojies.google.GoogleEmojiProvider;

/**
 * Holds the emoji categories of the installed provider for the emoji panel.
 */
public final class EmojiManager {
    private static Emoji[][] categories = new Emoji[0][];

    private EmojiManager() {
    }

    public static void install(GoogleEmojiProvider provider) {
        categories = provider.getCategories();
    }

    public static Emoji[][] getCategories() {
        return categories;
    }
}
