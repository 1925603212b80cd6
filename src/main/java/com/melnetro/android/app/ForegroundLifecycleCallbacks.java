package com.melnetro.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities to tell when the app comes to the foreground or goes to the
 * background, and keeps BaseApplication's current activity.
 */
public abstract class ForegroundLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int mStartedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        if (mStartedCount == 1) {
            onForegroundChanged2(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BaseApplication application = BaseApplication.getInstance();
        if (application != null) {
            application.setCurrentActivity(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStartedCount > 0) {
            mStartedCount--;
            if (mStartedCount == 0) {
                onForegroundChanged2(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BaseApplication application = BaseApplication.getInstance();
        if (application != null && application.getCurrentActivity() == activity) {
            application.setCurrentActivity(null);
        }
    }

    /**
     * Called when the first activity starts (true) and when the last one stops (false).
     */
    protected void onForegroundChanged2(boolean foreground) {
    }
}
