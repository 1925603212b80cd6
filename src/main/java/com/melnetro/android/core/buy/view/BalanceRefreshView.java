/*
 * Shows the balance refresh icon and spins it while a user-started fetch runs. The image is built
 * in code, so all three constructors route through init. startRollingAnimation begins the
 * rotation, and BalanceRequestCallback later calls clearAnimationDelayed to stop it.
 */
package com.melnetro.android.core.buy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetro.android.R;
import com.melnetro.android.app.ReaderBrightnessManager;
import com.melnetro.android.app.MelneTroApplication;

public class BalanceRefreshView extends LinearLayout{
    
    /**
     * Package-private so ClearAnimationTask can clear its animation.
     */
    ImageView mImageView;

    public BalanceRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BalanceRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BalanceRefreshView(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.img_balance_refresh);
        updateImageResource();
        addView(mImageView);
    }
    
    /**
     * Chooses the night drawable when ReaderBrightnessManager.isAutoBrightnessEnabled() is true;
     * it runs only from init, so the icon does not follow later mode changes.
     */
    private void updateImageResource() {
        boolean isNightMode = ReaderBrightnessManager.isAutoBrightnessEnabled();
        int resId = isNightMode? R.drawable.img_balance_refresh_night: R.drawable.img_balance_refresh;
        mImageView.setImageResource(resId);
    }
    
    public void startRollingAnimation() {
        
        Animation animation = mImageView.getAnimation();
        // An animation that has not ended means a rotation is still running; returning keeps
        // repeated taps from restarting it.
        if (animation != null && !animation.hasEnded()) {
            return;
        }
        
        Animation rotationAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rolling_anim);
        rotationAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mImageView.startAnimation(rotationAnim);
    }
    
    public void clearAnimationDelayed() {
        // Stops the rotation 300 ms later on the application's main handler, even when the fetch
        // returned at once.
        MelneTroApplication.getMainHandler().postDelayed(new ClearAnimationTask(this), 300);
    }
}
