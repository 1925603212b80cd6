package com.melnetro.android.features.feedback;

import android.view.View;

/**
 * 关闭按钮点击事件
 */
class CloseClickListener implements View.OnClickListener {

    final FeedBackActivity activity;

    CloseClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
