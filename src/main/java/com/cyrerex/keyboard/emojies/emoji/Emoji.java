package com.cyrerex.keyboard.emojies.emoji;

/**
 * One emoji, kept as its Unicode text.
 */
public class Emoji {
    private final String unicode;

    public Emoji(int codePoint) {
        unicode = new String(Character.toChars(codePoint));
    }

    public String getUnicode() {
        return unicode;
    }
}
