/*
 * Stretches a VideoView to the size its parent offers instead of keeping the video's aspect ratio.
 */
package com.melnetro.android.ui.introduction;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The introduction video, filling its whole area whatever the video's own aspect.
 */
public class IntroductionVideoView extends VideoView {

    public IntroductionVideoView(Context context) {
        super(context);
    }

    public IntroductionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a default of 0 takes the spec's size for exact and at-most specs,
        // and 0 for unspecified ones, so the video's own size plays no part.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
