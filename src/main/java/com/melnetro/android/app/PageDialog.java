/*
 * Base for bottom dialogs that host a page: a subclass supplies content through createContentView,
 * which is placed inside a shared root layout that also holds a loading view and a network-error
 * view. Configuration methods only adjust an AlertDialog.Builder. show() builds the root view
 * once, then attaches listener objects that forward show, dismiss, keyboard, layout, key and retry
 * events to the protected hooks here. dismiss() acts only after show() has produced a dialog.
 */
package com.melnetro.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.ui.LoadingView;
import com.melnetro.android.ui.NetworkErrorView;
import com.melnetro.android.ui.dialog.AlertDialog;

public abstract class PageDialog {

    private final Context mContext;
    private final AlertDialog.Builder mDialogBuilder;

    /**
     * Package-visible so PageDialogDismissListener can call it after onDialogDismiss.
     */
    DialogInterface.OnDismissListener mOnDismissListener;
    private AlertDialog mDialog;

    private LoadingView mLoadingView;
    private NetworkErrorView mNetworkErrorView;

    private View mRootView;
    private boolean mAutoShow = true;

    /**
     * Presets the builder: close button shown, touches outside the dialog do not cancel it, full
     * height.
     */
    public PageDialog(Context context) {
        mContext = context;
        mDialogBuilder = new AlertDialog.Builder(context);
        mDialogBuilder.setStyle(AlertDialog.DialogCustomStyle.STYLE2);
        mDialogBuilder.setShowCloseButton(true);
        mDialogBuilder.setCanceledOnTouchOutside(false);
        mDialogBuilder.setFullHeight(true);
    }

    /**
     * Sets a listener to be invoked when the dialog is canceled.
     *
     * @param listener The {@link DialogInterface.OnCancelListener} to use.
     */
    public PageDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialogBuilder.setOnCancelListener(listener);
        return this;
    }

    public PageDialog setTitle(CharSequence title) {
        mDialogBuilder.setTitle(title);
        return this;
    }

    public PageDialog setNightMode(boolean nightMode) {
        mDialogBuilder.setNightMode(nightMode);
        return this;
    }

    public boolean isNightMode() {
        return mDialogBuilder.isNightMode();
    }

    public PageDialog setOnClickListener(View.OnClickListener listener) {
        mDialogBuilder.setCloseListener(listener);
        return this;
    }

    /**
     * Final so the wiring order stays fixed: the root view must exist before it becomes the
     * content, and every hook reaches subclasses only through these listeners. Calling show()
     * again reuses the same root view.
     */
    final public PageDialog show() {
        initRootView();
        mDialog = mDialogBuilder.setGravity(Gravity.BOTTOM)
                .setContentView(mRootView)
                .setOnDismissListener(new PageDialogDismissListener(this))
                .setOnShowListener(new PageDialogShowListener(this))
                .setKeyboardListener(new PageDialogCallbackListener(this))
                .setLayoutListener(new PageDialogInsetsListener(this))
                .setOnKeyListener(new PageDialogKeyListener(this))
                .show2();
        return this;
    }

    /**
     * Does nothing before the first show(), when no dialog exists yet.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Called while the root view is built, to create the page content.
     * Should not be used externally.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * The view argument is null when called by PageDialogInsetsListener.
     */
    protected void onInsetsChanged(View v, int left, int top, int right, int bottom) {
    }

    protected void onRetryClicked(View view) {
    }

    protected void onDialogShow() {
    }

    /**
     * Called when the dialog has been dismissed.
     * Should not be used externally.
     */
    protected void onDialogDismiss() {
    }

    /**
     * Receives the dialog and whether the keyboard is now open.
     */
    protected void onDialogCallback(AlertDialog dialog, boolean visible) {
    }

    /**
     * Return true to mark the key as consumed by the dialog's key listener; the default false
     * leaves normal key handling in place.
     */
    protected boolean onDialogKey(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Runs once per PageDialog: later shows skip it, so createContentView is called only once, and
     * night mode set after the first show() never reaches the loading or error views.
     */
    private void initRootView() {
        if (mRootView == null) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            mRootView = inflater.inflate(R.layout.activity_page_root_layout, null);
            mLoadingView = (LoadingView) mRootView.findViewById(R.id.page_loadingview);
            mNetworkErrorView = (NetworkErrorView) mRootView.findViewById(R.id.page_net_errorview);
            mNetworkErrorView.setClickable(true);
            mNetworkErrorView.setRetryClickListener(new PageRetryClickListener(this));
            mLoadingView.setNight(isNightMode());
            mNetworkErrorView.setNight(isNightMode());

            // A null content view keeps whatever the layout already holds in the content area;
            // otherwise that area is cleared and the new view is added.
            final ViewGroup contentLayout = (ViewGroup) mRootView.findViewById(R.id.page_content_layout);
            final View contentView = createContentView(inflater, contentLayout);
            if (contentView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(contentView);
            }
        }
    }

}
