/*
 * Activity base that lets the user close a screen by sliding it away. setContentView wraps the
 * content in a SlideLayout, but only when the activity below it in ActivityStack can be found.
 * During a slide, onSlide shifts that previous screen's content from a third of the width
 * offscreen back toward zero. A complete slide finishes the activity when the touch ends or after
 * 500 ms. The previous activity is tracked through a CallbackHolder destroy hook: when it dies,
 * the reference is dropped, a new one is looked up, and sliding is disabled if none remains.
 */
package com.bravadex.android.slide;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * 基于{@link SlideLayout}实现的界面左滑可关闭activity基类。
 */
public class SlideBackActivity extends BaseSlideActivity implements SlideLayout.SlideListener {
    
    /**
     * Static switch for the Log calls here and in FinishTask.
     */
    public static boolean DEBUG = false;

    private boolean slideEnabled = true;

    /** 界面移动的时候前一个界面内容的偏移量，为屏幕宽度的1/3 */
    private float offscreenOffset;

    /**
     * When false, updateOffset passes 0, so the previous screen never shifts.
     */
    private boolean offsetContent = true;
    
    /**
     * True only while percent is strictly between 0 and 1; finish() is ignored while it is set.
     */
    private boolean sliding = false;

    /** 标记是否还能找到前一个activity */
    private boolean canFindPrevious = true;

    /**
     * Set when a slide reaches 1. The end of touch tracking or the delayed finishTask, whichever
     * comes first, then finishes the activity.
     */
    private boolean finishPending = false;

    private Activity previousActivity;

    private SlideLayout slideLayout;

    /**
     * Registered on the previous activity in findPreviousActivity and cleared in release.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new DestroyCallbacks(this);
    
    private Runnable finishTask = new FinishTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        // 找不到前一个界面的内容view时，滑动模块禁用
        if (slideEnabled && findContentView() == null) {
            slideEnabled = false;
        }
        
        if (!slideEnabled) {
            super.setContentView(view);
        } else {
            // Example: on a 1080 px wide screen the previous content starts at -360 px.
            offscreenOffset = getResources().getDisplayMetrics().widthPixels * -0.33333334f;
            slideLayout = new SlideLayout(this);
            SlideLayout.LayoutParams params = new SlideLayout.LayoutParams(
                    SlideLayout.LayoutParams.MATCH_PARENT, SlideLayout.LayoutParams.MATCH_PARENT);
            slideLayout.addView(view, params);
            slideLayout.setShadowResource(R.drawable.sliding_back_shadow);
            slideLayout.setSlideEnabled(slideEnabled);
            slideLayout.setSlideListener(this);
            super.setContentView(slideLayout);

        }
    }

    @Override
    public void onSlide(View contentView, float percent) {
        // A percent of 0 or less resets the previous screen and clears sliding.
        if (percent <= 0.0f) {
            sliding = false;
            updateOffset(0);
        } else if (percent < 1.0f) {
            sliding = true;
            updateOffset(offscreenOffset * (1.0f - percent));
        } else {
            // At a full slide the previous screen is restored and finishing is deferred.
            // finishTask fires after 500 ms unless onSlideStateChanged finishes first when the
            // touch is released.
            sliding = false;
            updateOffset(0);
            finishPending = true;
            slideLayout.postDelayed(finishTask, 500);
        }
    }

    @Override
    public void onSlideStateChanged(View contentView, boolean trackingTouch) {
        if (finishPending && !trackingTouch) {
            // Removing the posted task first keeps finishWithSlide from running twice.
            slideLayout.removeCallbacks(finishTask);
            finishWithSlide();
        }
    }

    @Override
    public void finish() {
        // Calls made during a slide in progress are dropped. finishWithSlide runs only after
        // sliding has gone back to false, so its finish call goes through.
        if (!sliding) {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Empty hook called after a slide has finished the activity.
     */
    public void onSlideFinished() {
    }
    
    /**
     * 设置是否可滑动关闭界面
     * 
     * @param enabled
     *      true 可以通过滑动退出界面
     */
    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
        // Before setContentView there is no layout yet, so only the flag is stored, and
        // setContentView reads it later.
        if (slideLayout != null) {
            slideLayout.setSlideEnabled(enabled);
        }
    }

    final void finishWithSlide() {
        finishPending = false;
        finish();
        // Passing 0, 0 suppresses the exit animation, since the slide has already moved the screen
        // off.
        overridePendingTransition(0, 0);
        onSlideFinished();
    }

    private View findContentView() {
        Activity prevActivity = findPreviousActivity();
        // Null when no previous activity is known. That disables sliding in setContentView and
        // makes updateOffset a no-op.
        return prevActivity != null ? prevActivity.findViewById(android.R.id.content) : null;
    }

    private Activity findPreviousActivity() {
        Activity prevActivity = previousActivity;
        // A finishing activity is dropped so its content is never offset.
        if (prevActivity != null && prevActivity.isFinishing()) {
            // 前一个activity正在结束，清除引用
            prevActivity = null;
            previousActivity = null;
        }

        // 尝试从activity栈中查找前一个activity
        if (prevActivity == null && canFindPrevious) {
            prevActivity = ActivityStack.getPreviousActivity(this);
            previousActivity = prevActivity;
            if (prevActivity == null) {
                canFindPrevious = false;
            }

            // Each newly found previous activity gets the destroy hook, so this activity learns
            // when it goes away.
            if (prevActivity instanceof CallbackHolder) {
                ((CallbackHolder) prevActivity).setActivityCallbacks(lifecycleCallbacks);
            }
        }

        return prevActivity;
    }

    private void updateOffset(float offset) {
        View contentView = findContentView();
        // Without the previous content view there is nothing to offset.
        if (contentView == null) {
            return;
        }

        if (contentView != null && slideLayout != null) {
            float value = offsetContent ? offset : 0;
            slideLayout.setContentOffset(contentView, value);
        }
    }

    final void onPreviousActivityDestroyed2(Activity activity) {
        // Events for any activity other than the tracked one are ignored.
        if (activity == previousActivity) {
            if (DEBUG){
                Log.d("SlideBackActivity", "onPreviousActivityDestroyed(), previous activity destroy. Current activity = " + getLocalClassName()
                        + " Previous activity = " + activity.getLocalClassName());
            }
            // release unhooks the dying activity and clears the reference before the new lookup.
            release();

            previousActivity = findPreviousActivity();
            if (DEBUG){
                Log.i("SlideBackActivity", "    try to find previous activity = " + (previousActivity != null ? previousActivity.getLocalClassName() : "null"));
            }

            if (previousActivity == null) {
                canFindPrevious = false;
                // With no screen left beneath, sliding is also turned off on the layout.
                setSlideEnabled(false);
            }
        }
    }

    private void release() {
        // Unhooking stops the previous activity from calling back into this one after the
        // reference is dropped.
        if (previousActivity != null && previousActivity instanceof CallbackHolder) {
            ((CallbackHolder) previousActivity).setActivityCallbacks(null);
        }
        
        previousActivity = null;
    }

}
