/*
 * Login screen with four third-party sign-in buttons; a tap starts a LoginHandler from
 * LoginFactory and shows a loading view until the attempt ends. loggingIn blocks further taps
 * while an attempt runs, and waitingForAuth keeps onStart and onPause from dropping the loading
 * view. Each exit reports an outcome through AccountManager.fireLoginResult and setResult.
 * finishWithResult sets finished before calling finish, so the overridden finish adds a
 * cancellation report only when the screen closes some other way.
 */
package com.melnetro.android.core.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.core.account.login.LoginAssistActivity;
import com.melnetro.android.core.account.login.LoginFactory;
import com.melnetro.android.core.account.service.LoginHandler;
import com.bravadex.android.service.weixin.WeixinHelper;
import com.melnetro.android.ui.drawable.DrawableHelper;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.PackageUtils;

/**
 * 登录界面。
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {
    private boolean loggingIn;
    private boolean finished;
    private LoginHandler loginHandler;

    private int loginType;

    /**
     * Outcome used by onBackPressed; -2 falls into finishWithResult's default branch and reports a
     * cancellation.
     */
    int resultCode = -2;

    /**
     * Package-visible; while true, onStart and onPause leave the loading view in place.
     */
    boolean waitingForAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition type defaults to 1; any other value turns sliding off before
        // super.onCreate runs.
        int type = getIntent().getIntExtra("intent_extra_key_transition_type", 1);
        if (type != 1) {
            setSlideEnabled(false);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView login1 = (TextView) findViewById(R.id.taobao_login);
        TextView tencentWeiXin = (TextView) findViewById(R.id.weixin_login);
        TextView qq = (TextView) findViewById(R.id.qq_login);
        TextView weibo = (TextView) findViewById(R.id.weibo_login);

        login1.setOnClickListener(this);
        tencentWeiXin.setOnClickListener(this);
        qq.setOnClickListener(this);
        weibo.setOnClickListener(this);

        DrawableHelper.applyDefaultAlphaToText(login1);
        DrawableHelper.applyDefaultAlphaToText(tencentWeiXin);
        DrawableHelper.applyDefaultAlphaToText(qq);
        DrawableHelper.applyDefaultAlphaToText(weibo);

    } // onCreate

    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }

        // Taps during an attempt only show a tip and start nothing.
        if (loggingIn) {
            showMessage(getString(R.string.logging_in_tips));
            return;
        }

        // The four buttons map to login types 1 to 4, the same numbering startLogin documents.
        switch (v.getId()) {
        case R.id.taobao_login:
            startLogin(1);
            break;
        case R.id.weibo_login:
            startLogin(2);
            break;
        case R.id.weixin_login:
            startLogin(3);
            break;
        case R.id.qq_login:
            startLogin(4);
            break;
        default:
            break;
        }

    }

    @Override
    public void onBackPressed() {
        // The first back press closes through finishWithResult; e.g. the initial -2 reports -2
        // with RESULT_CANCELED.
        if (!finished) {
            finishWithResult(resultCode);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 开始登录
     *
     * @param type 登录类型：1 淘宝，2 微博，3 微信，4 QQ
     */
    private void startLogin(int type) {

        // Checks run in order and the first failing one only shows a message; type 3 also needs
        // WeixinHelper to report its app installed.
        if (!NetworkUtils.isNetworkAvailable()) {
            showMessage(getString(R.string.no_network));
        } else if (type == 3 && !WeixinHelper.isWeixinInstalled(getApplicationContext())) {
            showMessage(getString(R.string.weixin_not_installed));
        } else if (type == 4 && !LoginFactory.isWeixinInstalled() && !LoginFactory.isQqInstalled()) {
            showMessage(getString(R.string.qq_not_installed));
        } else {
            // Releases any earlier handler and pending callback before loginHandler is replaced,
            // and resets resultCode to -2 for the new attempt.
            release();
            this.loginType = type;
            resultCode = -2;
            setLoadingState(true);

            loginHandler = LoginFactory.create(type);
            loginHandler.login(this, new LoginListenerAdapter(this));
        }

    }

    final void setLoadingState(boolean loading) {
        loggingIn = loading;

        // The flag is always updated, but the loading view is touched only while the activity is
        // not destroyed.
        if (!isDestroyedState()) {
            if (loggingIn) {
                showLoadingView(getString(R.string.logging_in));
            } else {
                dismissLoadingView();
            }
        }

    }

    final void finishWithResult(int result) {
        final Intent intent = getIntent();

        // Only 0 maps to RESULT_OK; -1 reports -1 and any other value reports -2, both with
        // RESULT_CANCELED.
        switch (result) {
        case -1:
            AccountManager.fireLoginResult(-1);
            setResult(RESULT_CANCELED, intent);
            break;
        case 0:
            AccountManager.fireLoginResult(0);
            setResult(RESULT_OK, intent);
            break;
        default:
            AccountManager.fireLoginResult(-2);
            setResult(RESULT_CANCELED, intent);
            break;
        }

        if (DebugSwitch.DEBUG) {
            Logger.debug("TRLogin", "LoginActivity.finishWithResult:" + result);
        }

        // Set before finish() so the override below does not report a second result.
        finished = true;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!waitingForAuth) {
            setLoadingState(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // For login type 2, when the package checked here is absent and no auth result is awaited,
        // pausing clears the loading state.
        if (loginType == 2) {
            if (!PackageUtils.isPackageInstalled(this, "com.sina.weibo") && !waitingForAuth) {
                setLoadingState(false);
            }
        }
    }

    @Override
    public void finish() {
        if (!finished) {
            AccountManager.fireLoginResult(-2);
            setResult(RESULT_CANCELED, getIntent());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the current handler and clears LoginAssistActivity's pending callback once the
        // screen is destroyed.
        release();
    }

    private void release() {
        if (loginHandler != null) {
            loginHandler.release();
        }

        LoginAssistActivity.clearPendingCallback();
    }
}
