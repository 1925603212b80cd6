/*
 * Shows short toasts with a custom layout through one shared Toast and TextView. Public calls wrap
 * the text or resource id in a runnable and run it on the main thread, where the runnable calls
 * prepareToast, sets the text and shows the toast. prepareToast creates the toast and view on
 * first use and restyles them each time, so the package fields textView and toast are valid only
 * after it has run.
 */
package com.melnetro.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melnetro.android.R;
import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.app.ReaderBrightnessManager;

public class ToastUtils {

    static TextView textView;
    static Toast toast;
    private static View mRootView;


    /**
     * 页面中弹出一个toast（运行在ui线程）
     * 这里会使用自定义布局来弹出toast
     */
    public static void showMessage(String text) {
        // The night-style flag is taken from ReaderBrightnessManager.isAutoBrightnessEnabled().
        ToastUtils.showOnUiThread(text, ReaderBrightnessManager.isAutoBrightnessEnabled());
    }

    /**
     * 页面中弹出一个toast（运行在ui线程）
     * 这里会使用自定义布局来弹出toast
     */
    public static void show(int resId) {
        ToastUtils.showOnUiThread(resId, ReaderBrightnessManager.isAutoBrightnessEnabled());
    }

    /**
     * 在 UI 线程执行
     */
    public static void showOnUiThread(final String text, final boolean isCurrentNightMode) {
        CommonUtils.runOnUiThread(new ToastMessageRunnable(isCurrentNightMode, text));
    }

    public static void showOnUiThread(final int resId, final boolean isCurrentNightMode) {
        CommonUtils.runOnUiThread(new ToastResourceRunnable(isCurrentNightMode, resId));
    }

    public static TextView prepareToast(boolean isCurrentNightMode) {
        Context context = BaseApplication.getAppContext();
        // The toast is built once from the application context and then reused, so a new message
        // replaces the text of the same toast.
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            mRootView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
            textView = (TextView) mRootView.findViewById(R.id.toast_text);
            toast.setView(mRootView);
        }
        if (isCurrentNightMode) {
            mRootView.setBackgroundResource(R.drawable.toast_bg_shape_night);
            textView.setTextColor(context.getResources().getColor(R.color.color_toast_text_night));
        } else {
            mRootView.setBackgroundResource(R.drawable.toast_bg_shape);
            textView.setTextColor(context.getResources().getColor(R.color.color_toast_text));
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        return textView;
    }
}
