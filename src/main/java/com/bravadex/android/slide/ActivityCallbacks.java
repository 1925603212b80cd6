/*
 * Every callback is empty, so a subclass in this package overrides only the events it needs before
 * registering itself with the Application. Nothing is kept between calls.
 */
package com.bravadex.android.slide;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 空实现的ActivityLifecycleCallbacks，子类只复写关心的回调。
 */
class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
