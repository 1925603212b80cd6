/*
 * Starts downloading the activity's book when run, but only if the application's reported network
 * type is "wifi". With any other type, or none, it does nothing.
 */
package com.melnetro.android.features.bookdetail;

import android.text.TextUtils;

import com.melnetro.android.utils.NetworkUtils;

class WifiCheckRunnable implements Runnable {
    final BookDetailActivity activity;

    WifiCheckRunnable(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String networkType = NetworkUtils.getNetworkType(activity.getApplication());
        if (TextUtils.equals(networkType, "wifi")) {
            activity.downloadBook();
        }
    }
}
