package com.melnetro.android.app;

import android.view.View;

/**
 * Sends retry taps on the state's network error view to the owner's onRetryClicked().
 */
class RetryClickListener implements View.OnClickListener {
    final BaseActionBarState mOwner;

    RetryClickListener(BaseActionBarState owner) {
        mOwner = owner;
    }

    @Override
    public void onClick(View v) {
        mOwner.onRetryClicked(v);
    }
}
