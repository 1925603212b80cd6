package com.melnetro.android.features.introduction;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final ShowButtonTask showTask;

    ButtonClickListener(ShowButtonTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void onClick(View v) {
        // Reaches the activity through the task that installed this listener.
        showTask.activity.skipToMain();
    }
}
