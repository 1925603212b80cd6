/*
 * Keeps the editor's send item and count tip in step with the text. onTextChanged enables or
 * disables the send item, and afterTextChanged recolors the tip and updates its count.
 */
package com.melnetro.android.features.comment;

import android.text.Editable;
import android.text.TextWatcher;

import com.melnetro.android.R;

/**
 * 显示编辑控制器，以及tips
 */
class CommentTextWatcher
        implements TextWatcher {
    final BookCommentEditActivity activity;

    CommentTextWatcher(BookCommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.mSendMenuItem != null) {
            // The trimmed length is used here, so "  a " counts as 1 and leaves send disabled,
            // while "ab" enables it. The action bar is refreshed only when the enabled state
            // actually changes.
            int textLength = s.toString().trim().length();
            if (textLength >= 2 && textLength <= activity.mMaxLength) {
                if (!activity.mSendMenuItem.isEnabled()) {
                    activity.mSendMenuItem.setEnabled(true);
                    activity.getBdActionBar().updateMenuItem(activity.mSendMenuItem);
                }
            } else {
                if (activity.mSendMenuItem.isEnabled()) {
                    activity.mSendMenuItem.setEnabled(false);
                    activity.getBdActionBar().updateMenuItem(activity.mSendMenuItem);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The untrimmed length drives the tip: with a limit of 1000, a length of 999 keeps the
        // hint color and 1000 turns it yellow.
        int length = s.length();
        if (length < activity.mMaxLength) {
            activity.mTipsText.setTextColor(activity.getResources().getColor(R.color.edit_text_color_hint));
        } else {
            activity.mTipsText.setTextColor(activity.getResources().getColor(R.color.common_yellow_day));
        }
        activity.updateCountTips(length);
    }
}
