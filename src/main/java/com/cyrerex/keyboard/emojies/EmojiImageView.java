/*
 * Centred 26sp text view showing an emoji's Unicode text; setEmoji also keeps the Emoji so
 * getEmoji can hand it back to whoever handles the view.
 */
package com.cyrerex.keyboard.emojies;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyrerex.keyboard.emojies.emoji.Emoji;

/**
 * Shows one emoji as text, so no emoji art is needed.
 */
public class EmojiImageView extends AppCompatTextView {
    private Emoji emoji;

    public EmojiImageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
    }

    public void setEmoji(Emoji emoji) {
        this.emoji = emoji;
        // The emoji must not be null, since its text is read here.
        setText(emoji.getUnicode());
    }

    public Emoji getEmoji() {
        return emoji;
    }
}
