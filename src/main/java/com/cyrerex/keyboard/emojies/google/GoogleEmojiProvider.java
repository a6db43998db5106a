package com.cyrerex.keyboard.emojies.google;

import com.cyrerex.keyboard.emojies.emoji.Emoji;

/**
 * A few emoji categories, each a run of Unicode code points: faces, animals, food, travel.
 */
public class GoogleEmojiProvider {
    private static final int[][] RANGES = {{0x1F600, 0x1F64F}, {0x1F400, 0x1F43E}, {0x1F345, 0x1F37B}, {0x1F680, 0x1F6A4}};

    public Emoji[][] getCategories() {
        Emoji[][] categories = new Emoji[RANGES.length][];
        for (int i = 0; i < RANGES.length; i++) {
            categories[i] = new Emoji[RANGES[i][1] - RANGES[i][0] + 1];
            for (int j = 0; j < categories[i].length; j++) {
                categories[i][j] = new Emoji(RANGES[i][0] + j);
            }
        }
        return categories;
    }
}
