/*
 * Context holder for content view factories; it answers getSystemBarTintManager with the tab host
 * activity's own manager, so pages built with it use that manager.
 */
package com.melnetro.android.app;

import android.content.Context;

import com.melnetro.android.ui.page.ContentViewFactory;

class HomeTabHostContext extends ContentViewFactory.ContextHolder {
      
    final HomeTabHostActivity activity;
    
    HomeTabHostContext(HomeTabHostActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public SystemBarTintManager getSystemBarTintManager() {
        return activity.getSystemBarTintManager();
    }
    
}
