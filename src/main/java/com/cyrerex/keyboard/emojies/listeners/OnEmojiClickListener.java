/*
 * Callback for a click on an emoji, passing the emoji and the image view showing it.
 */
package com.cyrerex.keyboard.emojies.listeners;

import com.cyrerex.keyboard.emojies.EmojiImageView;
import com.cyrerex.keyboard.emojies.emoji.Emoji;

public interface OnEmojiClickListener {

    void onEmojiClick(EmojiImageView imageView, Emoji emoji);
}
