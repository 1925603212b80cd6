/*
 * An activity base that hosts its content through a ContentView delegate and passes empty, loading
 * and network-error view calls to it, skipping most of them once the activity is finishing. It can
 * also hold back startup until the user is logged in: onCreate then either calls onLoginVerified
 * at once or starts a login and marks it pending. After a successful login a DeferredRunnable runs
 * on the UI thread; a failed login finishes the activity. During slide gestures the soft keyboard
 * is hidden once, and this is re-armed each time the keyboard pops up.
 */
package com.melnetro.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.LoginIntent;
import com.melnetro.android.core.account.OnLoginResultListener;
import com.melnetro.android.core.account.service.AccountService;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.ToastUtils;

public class ActionBarActivity extends ActionBarBaseActivity {

    private BaseActionBarState contentView;
    private boolean loginPending;
    private boolean rootContainerChecked;
    private boolean windowColorEnabled = true;
    private boolean loginCheckEnabled;

    public ActionBarActivity() {
        setSlideEnabled(true);
        setWatchKeyboardStatusFlag(true);
    }

    @Override
    protected final ActionBarPage createDelegate() {
        contentView = new ContentView();
        contentView.setContentViewFullScreen(false);
        return contentView;
    }

    @Override
    protected final void setDelegate(ActionBarPage delegate) {
        super.setDelegate(delegate);
        // Keeps contentView pointing at the active delegate only when that delegate is a
        // BaseActionBarState; otherwise the previous one is kept.
        if (delegate instanceof BaseActionBarState) {
            contentView = (BaseActionBarState) delegate;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so setWindowColorEnabled only takes effect if it is called
        // earlier, for example in a subclass constructor.
        if (windowColorEnabled) {
            setWindowBackgroundColor(getResources().getColor(R.color.color_window));
        }

        super.onCreate(savedInstanceState);

        // setLoginCheckEnabled must likewise be called before this point. A true result from
        // ensureLoggedIn means a login was started, so onLoginVerified waits for its callback.
        if (loginCheckEnabled) {
            if (ensureLoggedIn()) {
                markLoginPending();
            } else {
                onLoginVerified();
            }
        } else {
            onLoginVerified();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        // Builds the action bar only after the base class has installed the view.
        contentView.initActionBar();
    }

    @Override
    public SystemBarTintManager getSystemBarTintManager() {
        // Returns null when status bar tinting is unsupported, so callers must handle a null
        // result.
        return ActionBarUtils.isStatusBarTintSupported() ? super.getSystemBarTintManager() : null;
    }

    protected void onRetryClicked(View v) {
    }

    public void setEmptyViewParams(EmptyView.EmptyViewBuilder builder) {
        if (!isFinishing()) {
            contentView.setEmptyViewParams(builder);
        }
    }

    public void showEmptyView() {
        if (!isFinishing()) {
            contentView.showEmptyView();
        }
    }

    public void dismissEmptyView() {
        if (!isFinishing()) {
            contentView.dismissEmptyView();
        }
    }

    public void showLoadingDialog(String msg) {
        if (!isFinishing()) {
            contentView.showLoadingDialog(msg);
        }
    }

    public void dismissLoadingDialog() {
        // Unlike most neighbouring methods, this one and both showLoadingView overloads below
        // forward even while the activity is finishing.
        contentView.dismissLoadingDialog();
    }

    public void showLoadingView() {
        contentView.showLoadingView();
    }

    public void showLoadingView(String tips) {
        contentView.showLoadingView(tips);
    }

    public void showLoadingView(String tips, boolean cancelable, boolean outsideCancelable) {
        if (!isFinishing()) {
            contentView.showLoadingView(tips, cancelable, outsideCancelable);
        }
    }

    public void dismissLoadingView() {
        if (!isFinishing()) {
            contentView.dismissLoadingView();
        }
    }

    public void showNetErrorView() {
        if (!isFinishing()) {
            contentView.showNetErrorView();
        }
    }

    public void dismissNetErrorView() {
        if (!isFinishing()) {
            contentView.dismissNetErrorView();
        }
    }

    protected void setWindowColorEnabled(boolean enabled) {
        windowColorEnabled = enabled;
    }

    /**
     * Returns false without doing anything when the user is already logged in. Otherwise the login
     * is started, a result code of 0 counts as success and schedules the deferred step 10ms later,
     * any other code finishes the activity, and a hint task is posted to the main handler after
     * 500ms.
     */
    protected boolean ensureLoggedIn() {
        AccountService accountService = AccountProvider.getAccountManager();
        boolean requestLogin = false;
        if (!accountService.isLogin()) {
            requestLogin = true;
            accountService.loginWithCallback(
                    this,
                    new LoginIntent.Builder().setTransitionType(2).build(),
                    new OnLoginResultListener() {
                        @Override
                        public void onResult(int resultCode) {
                            if (resultCode == 0) {
                                CommonUtils.runOnUiThreadDelayed(new DeferredRunnable(ActionBarActivity.this), 10L);
                            } else {
                                finish();
                            }
                        }
                    }
                );

            MelneTroApplication.getMainHandler().postDelayed(new ShowLoginHintTask(this), 500);
        }
        return requestLogin;
    }

    protected void onLoginVerified() {
    }

    /**
     * Runs once the login started by ensureLoggedIn has succeeded.
     */
    final void performDeferredAction() {
        // The flag is cleared before the callback, so isLoginPending already reads false inside
        // onLoginVerified.
        loginPending = false;
        onLoginVerified();
    }

    protected void markLoginPending() {
        loginPending = true;
    }

    public final boolean isLoginPending() {
        return loginPending;
    }

    public void setLoginCheckEnabled(boolean loginCheckEnabled) {
        this.loginCheckEnabled = loginCheckEnabled;
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showMessage(msg);
    }

    @Override
    public void onSlide(View hostUI, float ratio) {
        super.onSlide(hostUI, ratio);

        // Hides the keyboard only on the first slide callback; later callbacks skip this until
        // onKeyboardPopup(true) clears the flag.
        if (!rootContainerChecked) {
            rootContainerChecked = true;
            ViewGroup container = getRootContainer();
            if (container != null) {
                CommonUtils.hideSoftInput(this, container);
            }
        }
    }

    @Override
    public void onKeyboardPopup(boolean popup) {
        super.onKeyboardPopup(popup);

        if (popup) {
            rootContainerChecked = false;
        }
    }

    /**
     * Supplies the view from getContentView as the page content. A retry click runs the base
     * handling first, then the activity's onRetryClicked hook.
     */
    private class ContentView extends BaseActionBarState {

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return getContentView();
        }

        @Override
        protected void onRetryClicked(View v) {
            super.onRetryClicked(v);

            ActionBarActivity.this.onRetryClicked(v);
        }

    }
}
