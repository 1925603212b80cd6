/*
 * Shows a text message in the shared ToastUtils toast after prepareToast has created it or
 * restyled it for the given night flag.
 */
package com.melnetro.android.utils;

/**
 * Toast 消息提示
 */
final class ToastMessageRunnable implements Runnable {
    final boolean nightMode;
    final String message;

    ToastMessageRunnable(boolean nightMode, String message) {
        this.nightMode = nightMode;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.prepareToast(this.nightMode);
        ToastUtils.textView.setText(this.message);
        ToastUtils.toast.show();
    }
}
