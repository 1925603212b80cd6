/*
 * Runnable that delivers one login result code to a listener and skips a null listener;
 * AccountManager posts it to the main handler.
 */
package com.melnetro.android.core.account;

final class LoginResultNotifier implements Runnable {
    final OnLoginResultListener listener;
    final int resultCode;
    LoginResultNotifier(OnLoginResultListener listener, int result) {
        this.listener = listener;
        this.resultCode = result;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onResult(resultCode);
        }
    }
}
