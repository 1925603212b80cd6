/*
 * Sets text from a string resource id on the shared ToastUtils toast and shows it, after
 * prepareToast has styled it for the night flag.
 */
package com.melnetro.android.utils;

/**
 * 以字符串资源显示 Toast 的 Runnable
 */
final class ToastResourceRunnable implements Runnable {
    final boolean nightMode;
    final int resId;

    ToastResourceRunnable(boolean nightMode, int resId) {
        this.nightMode = nightMode;
        this.resId = resId;
    }

    @Override
    public void run() {
        ToastUtils.prepareToast(this.nightMode);
        ToastUtils.textView.setText(this.resId);
        ToastUtils.toast.show();
    }
}
