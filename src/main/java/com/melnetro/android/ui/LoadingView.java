/*
 * Loading indicator: a text over a background shape, inflated from a layout into this centred
 * RelativeLayout. Two flags, night and showBg, together decide this view's own background.
 * setShowBg reads the current night value and setNight reads the current showBg value, so the
 * result is the same whichever is called last. show and dismiss toggle visibility, and dismiss
 * also restores the default text.
 */
package com.melnetro.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetro.android.lib.R;

public class LoadingView extends RelativeLayout {

    private TextView textView;

    private boolean night;
    private boolean showBg;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, this, true);
        this.setGravity(Gravity.CENTER);

        textView = (TextView) findViewById(R.id.loading_text);
    }

    public void setShowBg(boolean showBg) {
        this.showBg = showBg;
        // With showBg off the view is transparent, whatever the night mode.
        if (showBg) {
            setBackgroundColor(night ? getResources().getColor(R.color.color_window_night) : getResources().getColor(R.color.color_window));
        } else {
            setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    public void setText(int textId) {
        textView.setText(textId);
    }

    public void setText(String text) {
        // Null or empty text is ignored, and the previous text stays.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * Besides this view's background, also swaps the inner loading box's shape and text colour,
     * which do not depend on showBg.
     */
    public void setNight(boolean isNight) {
        this.night = isNight;
        if (isNight) {
            this.setBackgroundColor(showBg ? getResources().getColor(R.color.color_window_night) : getResources().getColor(R.color.transparent));
            findViewById(R.id.loading_bg).setBackgroundResource(R.drawable.toast_bg_shape_night);
            textView.setTextColor(getContext().getResources().getColor(R.color.color_toast_text_night));
        } else {
            this.setBackgroundColor(showBg ? getResources().getColor(R.color.color_window) : getResources().getColor(R.color.transparent));
            findViewById(R.id.loading_bg).setBackgroundResource(R.drawable.toast_bg_shape);
            textView.setTextColor(getContext().getResources().getColor(R.color.color_toast_text));
        }
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // 重置默认值
        setText(R.string.loading_view_text);

        this.setVisibility(View.GONE);
    }
}
