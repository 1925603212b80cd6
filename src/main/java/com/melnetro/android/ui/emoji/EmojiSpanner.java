/*
 * Keeps a static table of emoji codes and drawables, filled by registerEmoji, and scans text for
 * those codes, turning each match into a bottom-aligned image span of the given size. Both methods
 * lock on the class, so registering and scanning never interleave.
 */
package com.melnetro.android.ui.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns emoji codes in text into image spans, using the drawables registered by EmojiManager.
 */
public class EmojiSpanner {

    private static final Map<String, Drawable> emojis = new HashMap<String, Drawable>();
    /**
     * The length of the longest registered code; it bounds the match tries at each index and how
     * far the scan reaches past the range.
     */
    private static int maxCodeLength = 0;

    /**
     * A span made for one emoji code, so it can be found and replaced later.
     */
    static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable, ALIGN_BOTTOM);
        }
    }

    public static synchronized void registerEmoji(String code, Drawable drawable) {
        if (code == null || code.length() == 0 || drawable == null) {
            return;
        }
        emojis.put(code, drawable);
        maxCodeLength = Math.max(maxCodeLength, code.length());
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        addEmojisInRange(context, text, emojiSize, 0, text.length());
    }

    /**
     * Spans the codes that touch [start, end); a code cut by a range edge is still found.
     */
    public static synchronized void addEmojisInRange(Context context, Spannable text, int emojiSize, int start, int end) {
        if (text == null || emojis.isEmpty()) {
            return;
        }
        int length = text.length();
        // Example: maxCodeLength 4 and range [10, 12) in 20 characters give from 7 and to 15.
        int from = Math.max(0, Math.min(start, length) - (maxCodeLength - 1));
        int to = Math.min(length, Math.max(end, 0) + (maxCodeLength - 1));
        // Emoji spans that overlap the range widen it to cover them, and are removed so they can
        // be rebuilt.
        for (EmojiSpan old : text.getSpans(from, to, EmojiSpan.class)) {
            from = Math.min(from, text.getSpanStart(old));
            to = Math.max(to, text.getSpanEnd(old));
            text.removeSpan(old);
        }
        String content = text.toString();
        int i = from;
        while (i < to) {
            String code = null;
            // Tries the longest code first at each index, so a long code wins over a shorter code
            // it starts with.
            for (int len = Math.min(maxCodeLength, length - i); len > 0; len--) {
                String candidate = content.substring(i, i + len);
                if (emojis.containsKey(candidate)) {
                    code = candidate;
                    break;
                }
            }
            if (code == null) {
                i++;
                continue;
            }
            Drawable drawable = emojis.get(code);
            Drawable.ConstantState state = drawable.getConstantState();
            // Each span gets its own copy, so the bounds set here leave the registered drawable
            // alone; without a constant state the shared drawable is used.
            Drawable copy = state != null ? state.newDrawable(context.getResources()).mutate() : drawable;
            copy.setBounds(0, 0, emojiSize, emojiSize);
            text.setSpan(new EmojiSpan(copy), i, i + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i += code.length();
        }
    }
}
