/*
 * Calls the NetworkErrorView's performRetry for each click that SafeClickListener routes to
 * onValidClick.
 */
package com.melnetro.android.ui;

import android.view.View;

class NetworkRetryClickListener extends SafeClickListener {
    final NetworkErrorView errorView;

    NetworkRetryClickListener(NetworkErrorView view) {
        errorView = view;
    }

    @Override
    public void onValidClick(View v) {
        errorView.performRetry();
    }
}
