/*
 * Posted with a delay from onLoginVerified. It turns back on the focus that initViews turned off,
 * then shows the keyboard using the application context.
 */
package com.melnetro.android.features.comment;

import com.melnetro.android.utils.CommonUtils;

/**
 * 设置焦点，显示键盘
 */
class FocusKeyboardRunnable implements Runnable {
    final BookCommentEditActivity activity;

    FocusKeyboardRunnable(BookCommentEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setViewFocus(activity.mCommentEdit, true);
        CommonUtils.showSoftInput(activity.getApplication(), activity.mCommentEdit);
    }
}
