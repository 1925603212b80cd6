package com.melnetro.android.core.account;

/**
 * Posted to the UI thread by LoginListenerAdapter.onSuccess to show the loading state.
 */
class LoginStartRunnable implements Runnable {
    final LoginListenerAdapter owner;

    LoginStartRunnable(LoginListenerAdapter loginlistenerAdapter) {
        owner = loginlistenerAdapter;
    }

    @Override
    public void run() {
        owner.activity.setLoadingState(true);
    }
}
