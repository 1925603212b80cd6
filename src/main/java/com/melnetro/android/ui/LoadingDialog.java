/*
 * Shows a loading dialog that cannot be cancelled, with its content inflated from loading_layout
 * into a FrameLayout at construction, so setText and setNight work before it is shown. show() only
 * schedules the real show 100 ms later on the main handler, and dismiss() first removes that
 * pending show, so a load that finishes within 100 ms never puts the dialog on screen.
 */
package com.melnetro.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.app.BaseApplication;
import com.melnetro.android.lib.R;

/**
 * 一个自定义的对话框，使用本对话框来显示加载中的提示。
 */
public class LoadingDialog extends Dialog {

    private TextView textView;
    private ViewGroup container;
    private RelativeLayout loadingBackground;

    public LoadingDialog(Context context) {
        super(context, R.style.ViewLoadingDialog_Animation);
        container = new FrameLayout(context);
        // Inflating with container as the root attaches the layout to it, so the lookups below
        // find the views straight away.
        LayoutInflater.from(context).inflate(R.layout.loading_layout, container);

        textView = (TextView) container.findViewById(R.id.loading_text);
        loadingBackground = (RelativeLayout) container.findViewById(R.id.loading_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first real show, after the delay, and uses the container built in the
        // constructor.
        setContentView(container);
        setCanceledOnTouchOutside(false);
        // The back key and outside touches cannot close it; only dismiss() does.
        setCancelable(false);
    }

    public void setText(String loadText) {
        // A null or empty text is ignored and the previous text stays.
        if (!TextUtils.isEmpty(loadText)) {
            textView.setText(loadText);
        }
    }

    public void setNight(boolean isNight) {
        if (isNight) {
            loadingBackground.setBackgroundResource(R.drawable.toast_bg_shape_night);
            textView.setTextColor(getContext().getResources().getColor(R.color.color_toast_text_night));
        } else {
            loadingBackground.setBackgroundResource(R.drawable.toast_bg_shape);
            textView.setTextColor(getContext().getResources().getColor(R.color.color_toast_text));
        }
    }

    @Override
    public void show() {
        BaseApplication.getMainHandler().postDelayed(showRunnable, 100);
    }

    @Override
    public void dismiss() {
        // Removing the pending runnable before super.dismiss keeps a delayed show from reopening
        // the dialog after it was dismissed.
        BaseApplication.getMainHandler().removeCallbacks(showRunnable);
        super.dismiss();
    }

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LoadingDialog.super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
