/*
 * Builds one introduction page in code: a centre-cropped image fills the frame, and a centred text
 * button sits over it. The button stays hidden until setButtonVisible(true), and the setters
 * return the item so calls can be chained.
 */
package com.melnetro.android.ui.introduction;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.R;

/**
 * One introduction page: a full-page image and, when shown, a button near the bottom.
 */
public class IntroductionImageItem extends FrameLayout {

    private final ImageView imageView;
    private final TextView button;

    public IntroductionImageItem(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The sizes below are in dp and are turned into pixels with the screen density. At density
        // 2 the button is 320 by 88 px and sits 96 px above the bottom edge.
        float density = getResources().getDisplayMetrics().density;
        button = new TextView(context);
        button.setText(R.string.introduction_enter);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundResource(R.drawable.btn_common_yellow_selector);
        button.setVisibility(GONE);
        LayoutParams params = new LayoutParams((int) (160 * density), (int) (44 * density),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = (int) (48 * density);
        addView(button, params);
    }

    public IntroductionImageItem setImage(int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public IntroductionImageItem setButtonVisible(boolean visible) {
        button.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * The listener goes on the button, not on the whole page, so only taps on the button reach it.
     */
    public IntroductionImageItem setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
        return this;
    }
}
