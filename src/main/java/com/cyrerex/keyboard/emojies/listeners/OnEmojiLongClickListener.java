/*
 * Callback for a long click on an emoji, passing the emoji and its image view.
 */
package com.cyrerex.keyboard.emojies.listeners;

import com.cyrerex.keyboard.emojies.EmojiImageView;
import com.cyrerex.keyboard.emojies.emoji.Emoji;

public interface OnEmojiLongClickListener {

    void onEmojiLongClick(EmojiImageView imageView, Emoji emoji);
}
