/*
 * Runnable that shows a long toast, through the application context, saying external storage is
 * unavailable.
 */
package com.melnetro.android.utils;

import android.widget.Toast;

import com.melnetro.android.app.BaseApplication;

/**
 * 外部存储路径不可用时弹出Toast的任务封装
 */
final class ExternalStorageToastTask implements Runnable {

    @Override
    public void run() {
        Toast.makeText(BaseApplication.getAppContext(), "外部存储路径不可用，请检查设置", Toast.LENGTH_LONG).show();
    }

}
