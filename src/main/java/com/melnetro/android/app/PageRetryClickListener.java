/*
 * Sends taps on the dialog's network-error retry control to the owning PageDialog's onRetryClicked
 * hook.
 */
package com.melnetro.android.app;

import android.view.View;

class PageRetryClickListener implements View.OnClickListener {
    final PageDialog mOwner;

    PageRetryClickListener(PageDialog owner) {
        mOwner = owner;
    }

    @Override
    public void onClick(View v) {
        mOwner.onRetryClicked(v);
    }
}
