/*
 * Base for action-bar pages that styles the bar and status-bar tint when the view is created and
 * manages three lazily built overlay views (loading, empty and network error) plus a loading
 * dialog. Each overlay view is created on first use and attached with addCustomView, while most
 * show and dismiss requests for them are handed to small runnables through
 * CommonUtils.runOnUiThread. The loading view appears after a 100 ms delay unless asked for
 * immediately, and one reusable task carries the pending message so a later dismiss or onDestroy
 * can cancel it before it fires. Several entry points return early once the page is destroyed.
 */
package com.melnetro.android.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.LoadingView;
import com.melnetro.android.ui.NetworkErrorView;
import com.melnetro.android.ui.LoadingDialog;
import com.melnetro.android.utils.CommonUtils;

public abstract class BaseActionBarState extends ActionBarPage {

    private static final boolean DEBUG = DebugSwitch.DEBUG;
    
    private static final String TAG = "ActionBarState";

    /**
     * Package-visible so helper classes in this package can reach these views, as
     * LoadingViewDismissTask does with mLoadingView; each stays null until its create...IfNeed
     * method first runs.
     */
    LoadingView mLoadingView;
    NetworkErrorView mNetworkErrorView;
    EmptyView mEmptyView;

    /**
     * Created on the first showLoadingDialog call and reused for every later one.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * One Runnable reused for every showLoadingView call, so removeCallbacks with this same
     * instance cancels whatever show is still pending.
     */
    private LoadingViewShowTask mLoadingShowTask;

    /**
     * Holds empty-view settings given before the empty view exists; they are handed to the view
     * when it is created and then cleared, so this is non-null only while the view is absent.
     */
    private EmptyView.EmptyViewBuilder mEmptyViewParams;

    /**
     * Builds the view through the base page first and only then styles the action bar, so
     * initActionBar runs once per created view.
     */
    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        View ret = super.createView(container, savedInstanceState);

        initActionBar();

        return ret;
    }

    /**
     * Gives the bar a white background, dark title, back arrow with no left title and a shadow,
     * then applies the status-bar colour even when there is no action bar.
     */
    public void initActionBar() {

        final ActionBar actionBar = getBdActionBar();
        if (actionBar != null) {
            setActionBarBackgroundColor(ActionBarUtils.COLOR_WHITE);
            actionBar.setLeftTitle(null);
            actionBar.setBackImageViewVisible(true);
            actionBar.setLeftZoneImageSrc(R.drawable.actionbar_back_selector);
            actionBar.setTitleColor(ActionBarUtils.COLOR_TEXT_DARK);
            showActionBarShadow(true);
        }

        onSetStatusBarColor();
    }

    /**
     * Enables tinting only where ActionBarUtils reports support, but sets the translucent colour
     * in either case.
     */
    public void onSetStatusBarColor() {
        setStatusBarTintEnabled(ActionBarUtils.isStatusBarTintSupported());
        setStatusBarTintColor(ActionBarUtils.COLOR_SHADOW_TRANSLUCENT);
    }

    /**
     * Returning null on unsupported platforms lets onProcessTintView treat the tint as absent.
     */
    @Override
    public SystemBarTintManager getSystemBarTintManager() {
        if (!ActionBarUtils.isStatusBarTintSupported()) {
            return null;
        }
        return super.getSystemBarTintManager();
    }

    @Override
    public void onProcessTintView(View tintView) {
        super.onProcessTintView(tintView);

        if (tintView != null) {
            // Supported case: show the view as a white strip exactly the status bar's height;
            // missing LayoutParams are created full-width, and the height is then set either way.
            if (ActionBarUtils.isStatusBarTintSupported() && getSystemBarTintManager() != null) {
                tintView.setVisibility(View.VISIBLE);
                final int statusBarHeight = ActionBarUtils.getStatusBarHeight();
                ViewGroup.LayoutParams params = tintView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                }

                params.height = statusBarHeight;
                tintView.setLayoutParams(params);
                tintView.setBackgroundColor(ActionBarUtils.COLOR_WHITE);

            } else {
                // Unsupported case: hide the strip and also remove it from its parent ViewGroup,
                // if it has one.
                tintView.setVisibility(View.GONE);

                final ViewParent parent = tintView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(tintView);
                }
            }
        }
    }

    /**
     * Both key callbacks return false, reporting the key as not handled by this page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Empty body, so finish() on this page does nothing unless a subclass overrides it.
     */
    @Override
    public void finish() {
    }

    /**
     * for override
     */
    protected void onRetryClicked(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a delayed loading-view show so it cannot fire after the page is destroyed.
        removeShowLoadingViewTask();
    }

    /**
     * 显示loading小菊花的dialog
     */
    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    public void showLoadingDialog(String text) {
        // Skipped once destroyed; the text, null included, is passed to setText on every call.
        if (isDestroyed()) {
            return;
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setText(text);
        mLoadingDialog.show();
    }

    public boolean isLoadingDialogShown() {
        // False when the dialog was never created.
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    /**
     * loading小菊花的dialog dismiss
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * show开屏动画
     */
    public void showLoadingView() {
        showLoadingView(null);
    }


    /**
     * show开屏动画
     */
    public void showLoadingView(String msg) {
        // 100ms后才显示
        showLoadingView(msg, false, false);
    }

    /**
     * show开屏动画
     *
     * @param msg
     * @param showBg    是否显示background
     * @param immediate 是否马上显示
     */
    public void showLoadingView(String msg, boolean showBg, boolean immediate) {
        // When the task is reused, any pending post of it is cancelled first, so at most one show
        // is queued and the 100 ms delay restarts from this call. Example: calls at 0 ms and 60 ms
        // show the view once, at about 160 ms, with the second message.
        if (mLoadingShowTask == null) {
            mLoadingShowTask = new LoadingViewShowTask();
        } else {
            removeShowLoadingViewTask();
        }

        // The task reads these fields when it runs, so they must be set before posting or running
        // it.
        mLoadingShowTask.msg = msg;
        mLoadingShowTask.showBackground = showBg;
        if (!immediate) {
            MelneTroApplication.getMainHandler().postDelayed(mLoadingShowTask, 100);
        } else {
            // The immediate path runs the task on the calling thread without going through the
            // handler.
            mLoadingShowTask.run();
        }
    }

    /**
     * Does nothing when no show task has ever been created.
     */
    private void removeShowLoadingViewTask() {
        if (mLoadingShowTask != null) {
            MelneTroApplication.getMainHandler().removeCallbacks(mLoadingShowTask);
        }
    }

    /**
     * dismiss开屏动画
     */
    public void dismissLoadingView() {
        // Cancelling the pending show first keeps a dismiss issued within 100 ms of
        // showLoadingView from being undone by the delayed task. Example: show at 0 ms and dismiss
        // at 50 ms leave the view never shown.
        removeShowLoadingViewTask();
        CommonUtils.runOnUiThread(new LoadingViewDismissTask(this));
    }

    /**
     * Creates the empty view at most once, applying and then dropping any parameters stored by
     * setEmptyViewParams; does nothing once the page is destroyed.
     */
    final void createEmptyViewIfNeed() {
        if (isDestroyed()) {
            return;
        }
        if (mEmptyView == null) {
            mEmptyView = new EmptyView(getContext());
            mEmptyView.setParams(mEmptyViewParams);
            mEmptyViewParams = null;
            addCustomView(mEmptyView);
        }
    }

    /**
     * 设置异常view的显示信息
     */
    public void setEmptyViewParams(EmptyView.EmptyViewBuilder params) {
        if (isDestroyed()) {
            return;
        }
        // Parameters go straight to an existing empty view; otherwise they are kept for
        // createEmptyViewIfNeed, and a later call before creation overwrites an earlier one.
        if (mEmptyView != null) {
            mEmptyView.setParams(params);
        } else {
            mEmptyViewParams = params;
        }
    }

    /**
     * 显示异常view
     */
    public void showEmptyView() {
        if (isDestroyed()) {
            return;
        }
        CommonUtils.runOnUiThread(new ShowEmptyViewRunnable(this));
    }

    /**
     * dismiss异常view
     */
    public void dismissEmptyView() {
        if (isDestroyed()) {
            return;
        }
        CommonUtils.runOnUiThread(new DismissEmptyViewRunnable(this));
    }

    /**
     * 获取string
     *
     * @param id
     * @return
     */
    public String getString(int id) {
        Activity activity = getActivity();
        // Null when the page is not attached to an activity, so callers must handle a null result.
        return activity != null ? activity.getString(id) : null;
    }

    /**
     * 获取resources
     *
     * @return
     */
    public Resources getResources() {
        Activity activity = getActivity();
        // Null when detached from an activity, as with getString.
        return activity != null ? activity.getResources() : null;
    }

    public boolean isLoadingViewShown() {
        // Like the other ...Shown checks, false until the view has been created; otherwise it
        // reports View.isShown.
        return mLoadingView != null && mLoadingView.isShown();
    }

    public boolean isEmptyViewShown() {
        return mEmptyView != null && mEmptyView.isShown();
    }

    /**
     * 显示网络错误的界面
     */
    public void showNetErrorView() {
        CommonUtils.runOnUiThread(new ShowErrorViewRunnable(this));
    }

    /**
     * 显示网络错误的界面
     */
    public void showNetErrorView(String text) {
        CommonUtils.runOnUiThread(new ShowErrorTextRunnable(this, text));
    }

    /**
     * 显示网络错误的界面
     */
    public void showNetErrorView(String text, String retryMessage) {
        CommonUtils.runOnUiThread(new ShowErrorWithRetryRunnable(this, text, retryMessage));
    }

    /**
     * dismiss 网络错误界面
     */
    public void dismissNetErrorView() {
        CommonUtils.runOnUiThread(new DismissErrorViewRunnable(this));
    }

    /**
     * 判断是否显示网络错误界面
     */
    public boolean isNetErrorViewShown() {
        return mNetworkErrorView != null && mNetworkErrorView.isShown();
    }

    /**
     * 创建error view (if needed)
     */
    public void createErrorViewIfNeed() {
        // Built once, given a RetryClickListener bound to this page, and made clickable so it
        // consumes the taps it receives.
        if (mNetworkErrorView == null) {
            mNetworkErrorView = new NetworkErrorView(getContext());
            mNetworkErrorView.setRetryClickListener(new RetryClickListener(this));
            addCustomView(mNetworkErrorView);
            mNetworkErrorView.setClickable(true);
        }
    }

    /**
     * Only called from LoadingViewShowTask.run, so the loading view is first built when a show
     * actually fires, not when it is requested.
     */
    private void createLoadingViewIfNeed() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
            addCustomView(mLoadingView);
        }
    }

    /**
     * Inner class so run() can reach the outer page's loading view: it creates the view if needed,
     * then applies the message and background flag before showing.
     */
    private class LoadingViewShowTask implements Runnable {

        public String msg;
        public boolean showBackground;

        @Override
        public void run() {
            createLoadingViewIfNeed();
            mLoadingView.setText(msg);
            mLoadingView.setShowBg(showBackground);
            mLoadingView.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle logging happens only when the debug switch is on; the class name shows which
        // subclass is resuming.
        if (DEBUG) {
            Log.d(TAG, "onResume(), state resume, state class name = " + this.getClass().getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DEBUG) {
            Log.d(TAG, "onPause(), state pause, state class name = " + this.getClass().getName());
        }
    }
}
