/*
 * A horizontal layout holding one inflated icon that can spin one time when asked. All three
 * constructors go through init, which must run before startRollingAnimation because that is the
 * only place the icon reference is set.
 */
package com.melnetro.android.features.subscribe.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetro.android.R;

/**
 * 描述:
 * 包含一个icon，可播放旋转动画
 */
public class SubTagChangeView extends LinearLayout {

    private ImageView changeIcon;

    public SubTagChangeView(Context context) {
        super(context);
        init(context);
    }

    public SubTagChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubTagChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with this view as the parent but not attached, so it gets this
        // layout's params, and is then added as a child by the next line.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_sub_tag_change, this, false);

        addView(rootView);

        changeIcon = (ImageView) findViewById(R.id.change_icon);
    }


    public void startRollingAnimation() {
        // A new spin starts only when no animation is attached or the last one has finished, so
        // repeated calls during a spin do not restart it midway.
        if (changeIcon.getAnimation() == null || changeIcon.getAnimation().hasEnded()) {
            Animation rollImg = AnimationUtils.loadAnimation(getContext(), R.anim.rolling_anim_once);
            LinearInterpolator lin = new LinearInterpolator();
            rollImg.setInterpolator(lin);

            changeIcon.startAnimation(rollImg);
        }
    }
}
