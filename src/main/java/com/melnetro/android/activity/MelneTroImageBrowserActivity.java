/*
 * Image browser subclass that adds a launch entry for itself. It uses a transparent status bar
 * tint only where tinting is supported. It records a click statistic for the save-image action
 * before the base class handles that action.
 */
package com.melnetro.android.activity;

import android.content.Context;
import android.os.Bundle;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarUtils;
import com.melnetro.android.app.SystemBarTintManager;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.image.browser.ImageBrowserActivity;
import com.melnetro.android.ui.image.browser.LaunchParams;
import com.melnetro.android.ui.image.browser.ui.ImageActionView;

public class MelneTroImageBrowserActivity extends ImageBrowserActivity {

    /**
     * Delegates to the base class launch, naming this subclass as the activity to start.
     */
    public static void launch(Context context, LaunchParams params) {
        launch(context, MelneTroImageBrowserActivity.class, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 状态栏的设置
        setStatusBarTintEnabled(ActionBarUtils.isStatusBarTintSupported());
        setStatusBarTintColor(getResources().getColor(
                R.color.transparent));
    }

    @Override
    public SystemBarTintManager getSystemBarTintManager() {
        // 不支持状态栏着色时返回null
        if (!ActionBarUtils.isStatusBarTintSupported()) return null;
        // On devices with tint support, the base class manager is returned unchanged.
        return super.getSystemBarTintManager();
    }

    @Override
    protected boolean handleAction(ImageActionView.Action action) {

        switch (action) {
            case SAVE_IMAGE:
                // The statistic is recorded only for SAVE_IMAGE. Every action, this one included,
                // still falls through to the base handler, and its result is returned.
                Statistics.trackClick("386", "10000");
                break;
        }

        return super.handleAction(action);
    }
}
