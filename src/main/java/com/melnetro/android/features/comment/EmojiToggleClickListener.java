/*
 * Switches between the emoji panel and the soft keyboard. The panel is hidden before the keyboard
 * is shown, and the keyboard is hidden before the panel shows, so the two are not displayed
 * together.
 */
package com.melnetro.android.features.comment;

import android.view.View;

import com.melnetro.android.ui.SafeClickListener;
import com.melnetro.android.utils.CommonUtils;

/**
 * 点击切换emoji键盘和默认键盘
 */
class EmojiToggleClickListener extends SafeClickListener {
    final BookCommentEditActivity activity;

    EmojiToggleClickListener(BookCommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValidClick(View view) {
        if (activity.mEmojiPage.isShown()) {
            activity.toggleEmojiPanel(false);
            CommonUtils.showSoftInput(activity, activity.mCommentEdit);
        } else {
            CommonUtils.hideSoftInput(activity, activity.mCommentEdit);
            activity.toggleEmojiPanel(true);
        }
    }
}
