/*
 * Base activity that records itself in ActivityStack while alive. As a CallbackHolder, it also
 * reports its own destruction to whatever lifecycle callbacks a later SlideBackActivity registered
 * on it.
 */
package com.bravadex.android.slide;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 自定义Activity基类，是为了记录APP程序界面的Activity栈。
 */
class BaseSlideActivity extends Activity implements CallbackHolder{

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the stack before notifying lets the callback's owner search ActivityStack for a
        // new previous activity without finding this one.
        ActivityStack.removeActivity(this);
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onActivityDestroyed(this);
        }
    }

    @Override
    public void setActivityCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        lifecycleCallbacks = callbacks;
    }
}
