/*
 * Developer mode screen with two pager pages, an info page and the settings page. It saves
 * DeveloperConfig on every pause, so values recorded by the settings toggles are stored whenever
 * the screen is left.
 */
package com.melnetro.android.features.developer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.ViewPagerBaseActivity;
import com.melnetro.android.app.ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发者模式主界面
 */
public class DevelopMainActivity extends ViewPagerBaseActivity {

    /**
     * Starts the activity from any context and then applies the slide-in-from-right transition.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DevelopMainActivity.class);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<ViewPagerFragment.PagerItem> getPages() {
        List<ViewPagerFragment.PagerItem> items = new ArrayList<>();
        items.add(new ViewPagerFragment.PagerItem(null, "信息", new DeveloperInfoFragment()));
        // Page order sets tab order: info first, settings second.
        items.add(new ViewPagerFragment.PagerItem(null, "功能", new DebugSettingsFragment()));
        return items;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after super.onPause, so leaving the screen in any way saves the changes.
        DeveloperConfig.getInstance().saveData();
    }
}
