/*
 * Lets a SlideBackActivity attach, or clear with null, a destroy callback on the activity below
 * it.
 */
package com.bravadex.android.slide;

import android.app.Application;

/**
 * Callback拥有者。
 */
public interface CallbackHolder {

    public void setActivityCallbacks(Application.ActivityLifecycleCallbacks callbacks);
}
