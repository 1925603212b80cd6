/*
 * Holds one emoji: its name, the code text inserted into input, its decoded image, and a flag that
 * marks the extra entry acting as a page's delete key rather than an emoji.
 */
package com.melnetro.android.ui.emoji;

import android.graphics.drawable.Drawable;

public class EmojiEntry {

    private String name;
    private String code;
    private Drawable drawable;
    private boolean deleteFlag;

    public EmojiEntry(String name, String char_code) {
        this.name = name;
        code = char_code;
    }

    public String getCode() {
        return code;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean isDeleteButton() {
        return deleteFlag;
    }

    public void setDeleteButton(boolean isDeleteBtn) {
        deleteFlag = isDeleteBtn;
    }
}
