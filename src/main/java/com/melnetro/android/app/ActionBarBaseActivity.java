/*
 * Lets an activity hand its action bar to an ActionBarPage delegate. Title, mode, tint, shadow and
 * keyboard calls are passed straight to the delegate, and the delegate calls back into the
 * activity through ActionBarInterface. onCreate sets up whichever delegate the field holds at that
 * moment. It passes the activity as context and callback target, hands over the intent and creates
 * the page with null state. So a replacement delegate has to be installed before onCreate. The
 * window never receives the raw content view; it receives the view ContentViewFactory builds from
 * the delegate. The activity's start and stop drive the delegate's resume and pause.
 */
package com.melnetro.android.app;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.melnetro.android.ui.menu.MenuItem;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.utils.CommonUtils;

import java.util.List;

/**
 * ActionBar 的功能实现是委托给 ActionBarPage 的。
 * <p><b>注意：</b></p>
 * 在 onCreate 方法中，ActionBarPage 的 onCreate 方法是以 {@code null} 作为参数的，故在此期间
 * 无法通过它获取状态数据。
 */
public abstract class ActionBarBaseActivity extends BaseActivity implements ActionBarInterface {

    /**
     * 实际实现代理
     */
    private ActionBarPage delegate = createDelegate();

    /**
     * 为 true 时，在 onCreate(Bundle) 中将 ContentView 设置到 super.setContentView(View);
     */
    private boolean pendingContentView;

    /**
     * 优先使用所持有的 Context 提供的 SystemBarTintManager
     */
    private static class ActivityTintContext extends ContentViewFactory.ContextHolder {

        ActivityTintContext(Context holdContext) {
            super(holdContext);
        }

        /**
         * Uses the held context's own tint manager when that context is a SystemBarTintProvider.
         * Here the holder only ever wraps this activity, and ActionBarInterface extends
         * SystemBarTintProvider, so the page shares BaseActivity's lazily created manager. The
         * holder's default is reached only for other contexts.
         */
        @Override
        public SystemBarTintManager getSystemBarTintManager() {
            Context aContent = getHeldContext();
            if (aContent instanceof SystemBarTintProvider) {
                return ((SystemBarTintProvider) aContent).getSystemBarTintManager();
            }

            return super.getSystemBarTintManager();
        }
    }

    /**
     * 你可以通过这个方法在 {@link #onCreate(Bundle)} 方法调用之前设置 ActionBarPage 实现代理，
     * {@link #createDelegate()} 默认实现为 {@code new DefaultDelegate}.
     * @param actionBarPage
     */
    protected void setDelegate(ActionBarPage actionBarPage) {
        // Installing a delegate also arms pendingContentView, so onCreate attaches the delegate's
        // view at once. Callers that supply content later, such as EditableBaseActivity, must
        // clear it afterwards with setPendingContentView(false).
        this.delegate = actionBarPage;
        pendingContentView = true;
    }

    protected final void setPendingContentView(boolean pending) {
        pendingContentView = pending;
    }

    /**
     * 默认情况下我们使用 {@link ActionBarBaseActivity.DefaultDelegate} 作为实现代理，你可以重写
     * 该方法来创建你自己的默认实现。此方法的调用时机在 {@link #onCreate(Bundle)} 之前。
     */
    protected ActionBarPage createDelegate() {
        // Runs from a field initializer of this class, so it runs before any subclass constructor
        // body or subclass field initializer. An override must not read subclass state.
        return new DefaultDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is dropped before any content is attached further down, as Android
        // requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both the initialization and the create call pass null for saved state, so the delegate
        // never sees savedInstanceState.
        delegate.initialize(new ActivityTintContext(this), null);
        delegate.setActionBarInterface(this);
        delegate.setIntent(getIntent());
        delegate.onCreate(null, null);
        // True after setDelegate unless cleared again. The supplied delegate may already hold its
        // content, so it is attached here instead of waiting for setContentView.
        if (pendingContentView) {
            attachContentView();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // The layout is inflated without a parent, so layout params on its root element are
        // dropped before the view goes through the View overload.
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        // The view is stored in the delegate first, because attachContentView builds the window
        // content from the delegate, not from this argument.
        delegate.setContentView(view);
        attachContentView();
    }

    /**
     * 设置 ContentView 到 Window 中
     */
    protected final void attachContentView() {
        // A new tint holder is made on each attach; it only wraps this activity, so it carries no
        // state between calls.
        super.setContentView(ContentViewFactory.createViewIfNeed(delegate, null, new ActivityTintContext(this)));
    }

    public void setContentViewFullScreen(boolean isFullScreen) {
        delegate.setContentViewFullScreen(isFullScreen);
    }

    public ViewGroup getRootContainer() {
        return delegate.getRootContainer();
    }

    public void setActionBarMode(ActionBarInterface.ActionBarMode actionBarMode) {
        delegate.setActionBarMode(actionBarMode);
    }

    public void setWatchKeyboardStatusFlag(boolean isWatch) {
        delegate.setWatchKeyboardStatusFlag(isWatch);
    }

    public void setActionBarBackgroundColor(int color) {
        delegate.setActionBarBackgroundColor(color);
    }

    public ActionBar getBdActionBar() {
        return delegate.getBdActionBar();
    }

    public void showActionBarShadow(boolean show) {
        delegate.showActionBarShadow(show);
    }

    @Override
    public void onContextActionBarVisibleChanged(boolean isVisible) {
    }

    public void setActionBarTitle(String title) {
        delegate.setActionBarTitle(title);
    }

    public void setActionBarTitle(int resId) {
        delegate.setActionBarTitle(resId);
    }

    @Override
    public void onActionBarBackPressed() {
        // Goes through onBackPressed, which BaseActivity ignores unless the activity is resumed.
        onBackPressed();
    }

    @Override
    public View onCreateContextActionBar() {
        return null;
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar actionBar) {
        // Override me to customize actionBar.
    }

    @Override
    public void onUpdateOptionsMenuItems(List<MenuItem> items) {
        // Override me to update menu items.
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem aItem) {
        // Override me to handle option menu items click events.
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The delegate sees the key first. Only keys it leaves alone reach BaseActivity's key
        // handler and double-press exit check.
        if (delegate.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public ActionBar getDefaultContextActionBar() {
        return null;
    }

    @Override
    protected void onStop() {
        // The delegate's pause and resume follow stop and start, not the activity's own pause and
        // resume. It therefore stays resumed while the activity is only paused but still visible.
        super.onStop();
        delegate.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onResume();
    }

    @Override
    protected void onDestroy() {
        // Runs after BaseActivity has removed this activity from the stack and stopped its tasks.
        super.onDestroy();
        delegate.onDestroy();
    }

    /**
     * 默认的委托实现，直接返回通过 {@link #setContentView(View)} 设置的 ContentView.
     */
    private static class DefaultDelegate extends ActionBarPage {

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return getContentView();
        }
    }

    public void setActionBarTitleColorResource(int colorId) {
        delegate.setActionBarTitleColorResource(colorId);
    }

    public void setActionBarLeftZoneImageSrc(int resId) {
        delegate.setActionBarLeftZoneImageSrc(resId);
    }

    @Override
    public void onRootViewLayout(boolean keyboardShown, int l, int t, int r, int b) {
    }

    @Override
    public void onKeyboardPopup(boolean shown) {
    }

    public boolean isKeyboardShown() {
        return delegate.isKeyboardShown();
    }

    protected void handleBackPressed() {
        // With the keyboard up, the keyboard is hidden first and the real back press is posted 300
        // ms later. Without it, back runs at once.
        if (isKeyboardShown()) {
            //软键盘显示时:主动收起软键盘，延迟后再执行返回
            CommonUtils.hideSoftInput(this, findViewById(android.R.id.content));
            BaseApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches BaseActivity.onBackPressed and skips any
                    // subclass override. It still does nothing if the activity is no longer
                    // resumed when the delayed task runs.
                    ActionBarBaseActivity.super.onBackPressed();
                }
            }, 300);
        } else {
            super.onBackPressed();
        }
    }

    public void setStatusBarTintEnabled(boolean usable) {
        delegate.setStatusBarTintEnabled(usable);
    }

    public void setStatusBarTintColor(int color) {
        delegate.setStatusBarTintColor(color);
    }


    @Override
    public void onActionBarDoubleClick() {
        // Override me to intercept ActionBar double click event.
    }

    public void addCustomView(View view) {
        delegate.addCustomView(view);
    }

    @Override
    public int getCustomViewTopMargin() {
        // Zero means no correction to the custom view's initial top.
        return 0;
    }

    public int getKeyboardHeight() {
        return delegate.getKeyboardHeight();
    }

    public void setActionBarShadowColor(int color) {
        delegate.setActionBarShadowColor(color);
    }
}
