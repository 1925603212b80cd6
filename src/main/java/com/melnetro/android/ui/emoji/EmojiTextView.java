/*
 * Shows text with emoji codes drawn as images. On every setText the text is wrapped in a
 * Spannable, and EmojiSpanner adds emoji images at emojiSize before TextView displays it.
 */
package com.melnetro.android.ui.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    private int emojiSize;

    public EmojiTextView(Context context) {
        super(context);
        init();
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        emojiSize = (int) getTextSize();
    }

    public void setEmojiconSize(int pixels) {
        emojiSize = pixels;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Spannable spannable = text instanceof Spannable ? (Spannable) text
                : new SpannableString(text);
        // emojiSize is still 0 when the superclass constructor calls setText, before init runs, so
        // the text size is used then.
        EmojiSpanner.addEmojis(getContext(), spannable, emojiSize == 0 ? (int) getTextSize() : emojiSize);
        super.setText(spannable, type);
    }
}
