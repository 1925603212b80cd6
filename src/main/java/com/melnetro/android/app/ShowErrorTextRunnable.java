package com.melnetro.android.app;

/**
 * Shows the network error view with the given error text.
 */
class ShowErrorTextRunnable implements Runnable {
    final BaseActionBarState mOwner;
    final String mText;

    ShowErrorTextRunnable(BaseActionBarState owner, String text) {
        mOwner = owner;
        mText = text;
    }

    @Override
    public void run() {
        mOwner.createErrorViewIfNeed();
        mOwner.mNetworkErrorView.setErrorText(mText);
        mOwner.mNetworkErrorView.show();
    }
}
