/*
 * Shows the home screen as one tab host view filling the window, with no action bar. The view is
 * built after the base onCreate and set as content. Lifecycle calls, activity results and key
 * events are then passed to it. While book downloads run, the back key is held back and an exit
 * confirmation is shown instead.
 */
package com.melnetro.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.home.HomeTabHostView;
import com.melnetro.android.ui.page.ContentViewFactory;

public abstract class HomeTabHostActivity extends ActionBarActivity {

    private HomeTabHostView tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, which sets up the delegate that the full-screen and
        // mode calls pass to.
        setContentViewFullScreen(true);
        setWindowColorEnabled(false);
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        super.onCreate(savedInstanceState);
        // tabHost is null until this point, so the tab methods below must not be called before
        // onCreate.
        tabHost = new HomeTabHostView(this);
        tabHost.setActivityContext(new HomeTabHostContext(this, this));
        tabHost.setOnTabChangedListener(new HomeTabChangeListener(this));
        setContentView(tabHost);
    }

    public void selectTab(String tag, boolean flash) {
        tabHost.selectTab(tag, flash);
    }

    public void setTabBarShown(boolean shown) {
        if (shown) {
            tabHost.showTabBar();
        } else {
            tabHost.hideTabBar();
        }
    }

    public void setCurrentTab(String nowTab) {
        tabHost.setCurrentTab(nowTab);
    }

    public ContentViewFactory getTab(String tag) {
        return tabHost.getFragment(tag);
    }

    public String getCurrentTabTag() {
        return tabHost.getCurrentTabTag();
    }

    protected void onTabChanged(String tabId) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabHost.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        tabHost.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        tabHost.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tabHost.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (tabHost.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The tab host gets first pick. A back key it leaves alone is consumed while downloads run;
     * anything else takes the normal path. Example: back during a download gives false from the
     * tab host, and hasActiveDownloads shows the prompt and returns true, so the result is true.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 有下载任务运行时拦截返回键
        return !tabHost.onKeyUp(keyCode, event) &&
                (keyCode != KeyEvent.KEYCODE_BACK || !hasActiveDownloads()) ?
                super.onKeyUp(keyCode, event) : true;
    }

    public void handleBack() {
        tabHost.lockTabs();
    }

    /**
     * Returns true only after showing the exit confirmation, so each back key-up during a download
     * shows it again.
     */
    private boolean hasActiveDownloads() {
        if (!BookDownloadApi.getInstance().hasRunningTask()) {
            return false;
        } else {
            HomeTabCloseListener listener = new HomeTabCloseListener(this);
            BookDownloadApi.getInstance().showExitConfirm(listener);
            return true;
        }
    }
}
