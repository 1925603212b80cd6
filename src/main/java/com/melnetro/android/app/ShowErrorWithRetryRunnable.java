package com.melnetro.android.app;

/**
 * Shows the network error view with the given error text and retry button text.
 */
class ShowErrorWithRetryRunnable implements Runnable {
    final BaseActionBarState mOwner;
    final String mText;
    final String mRetryText;

    ShowErrorWithRetryRunnable(BaseActionBarState owner, String text, String retryText) {
        mOwner = owner;
        mText = text;
        mRetryText = retryText;
    }

    @Override
    public void run() {
        mOwner.createErrorViewIfNeed();
        mOwner.mNetworkErrorView.setErrorText(mText);
        mOwner.mNetworkErrorView.setRetryText(mRetryText);
        mOwner.mNetworkErrorView.show();
    }
}
