/*
 * Account-center header that switches between a logged-in layout (name, id, round portrait) and a
 * logged-out layout (guest id, login button), depending on the account manager's login state.
 * refresh reads the current account, updates the text and then the portrait. The portrait comes
 * from PortraitManager's cached bitmap first, and from a load delivered through
 * HeaderPortraitCallback when needed. Taps on the default portrait or the login button start
 * login; taps on the real portrait open the profile screen. collapse sets hideUserId and posts
 * CollapseRunnable to shrink the header, and later refreshes show the id in place of the name.
 */
package com.melnetro.android.core.account.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.LoginIntent;
import com.melnetro.android.core.account.PortraitManager;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.personal.UserProfileActivity;
import com.melnetro.android.ui.RoundedBitmapDrawable;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.ViewUtils;

/**
 * 账号中心顶部头像登录头部View
 */
public class AccountHeaderView extends FrameLayout implements View.OnClickListener {

    /**
     * Package-visible so CollapseRunnable and HeaderPortraitCallback can reach it.
     */
    ImageView portraitView;
    TextView userNameView;

    private TextView userIdView;
    private TextView guestUserIdView;

    private View loginLayout;
    private View unloginLayout;

    /**
     * Set only by collapse and never cleared. While true, the logged-in layout puts the formatted
     * user id in the name view and hides the id view.
     */
    private boolean hideUserId;

    public AccountHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AccountHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires three click targets to onClick; all three
     * constructors end here.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_account_header, this);
        portraitView = (ImageView) findViewById(R.id.account_portrait_imageview);
        userNameView = (TextView) findViewById(R.id.user_name);
        userIdView = (TextView) findViewById(R.id.user_id);
        guestUserIdView = (TextView) findViewById(R.id.guest_user_id);
        loginLayout = findViewById(R.id.account_login_layout);
        unloginLayout = findViewById(R.id.account_unlogin_layout);

        portraitView.setOnClickListener(this);
        findViewById(R.id.account_default_portrait).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

    }

    /**
     * 缩小顶部视图
     */
    public void collapse() {
        hideUserId = true;
        // The layout change runs later on the view's UI thread. hideUserId is set first, so any
        // refresh from now on uses the collapsed text.
        post(new CollapseRunnable(this));
    }

    /**
     * 开始账号登录流程
     */
    private void startLogin() {
        // Starts login with a default LoginIntent and records the click statistic.
        LoginIntent intent = new LoginIntent.Builder().build();
        AccountProvider.getAccountManager().loginWithAccount(getContext(), intent);

        Statistics.trackClick("379", "2328");
    }

    /**
     * 跳转到个人中心
     */
    private void openProfile() {
        Context context = this.getContext();
        Intent intent = new Intent(context, UserProfileActivity.class);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }


    /**
     * 刷新头像和用户名
     */
    public void refresh(boolean forceRefresh) {
        // 刷新数据
        Account account = AccountProvider.getAccountManager().getAccount();
        // 刷新界面
        updateAccountInfo(account);

        // 刷新头像
        loadPortrait(account, forceRefresh);
    }

    // 刷新
    public void onResume() {
        // Shows the cached portrait when one exists instead of forcing a reload.
        refresh(false);
    }

    /**
     * 设置消息可见性
     * 
     * @param show 是否显示消息按钮
     */
    public void setMessageVisible(boolean show) {
        findViewById(R.id.message_container).setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 刷新用户信息
     */
    private void updateAccountInfo(Account account) {
        // Visibility follows isLogin, not whether account is null. A logged-in state with a null
        // account therefore shows empty name and id text.
        boolean isLogin = AccountProvider.getAccountManager().isLogin();

        if (isLogin) {
            loginLayout.setVisibility(VISIBLE);
            unloginLayout.setVisibility(GONE);

            String uid = "";
            if (account != null) {
                uid = this.getResources().getString(R.string.user_id, account.uid);
            }
            if (hideUserId) {
                userNameView.setText(uid);
                ViewUtils.setVisible(userIdView, GONE);
            } else {
                userNameView.setText(account != null ? account.displayName : "");
                ViewUtils.setTextOrHide(userIdView, uid);
            }
        } else {
            String uid = "";
            loginLayout.setVisibility(GONE);
            unloginLayout.setVisibility(VISIBLE);
            // A guest id is formatted only when the account has a non-empty uid; otherwise
            // setTextOrHide receives an empty string.
            if (account != null && !TextUtils.isEmpty(account.uid)) {
                uid = this.getResources().getString(R.string.user_id, account.uid);
            }

            ViewUtils.setTextOrHide(guestUserIdView, uid);
        }
    }

    /**
     * 刷新头像
     */
    private void loadPortrait(Account account, boolean forceRefresh) {
        // 先加载本地缓存头像
        Bitmap portrait = PortraitManager.getInstance().getPortrait();
        // A cached bitmap is shown immediately. Without forceRefresh that ends the method; with
        // forceRefresh the load below still runs.
        if (portrait != null) {
            setPortrait(portrait);
            if (!forceRefresh) {
                return;
            }
        }

        // 再异步加载用户头像
        if (account == null || (TextUtils.isEmpty(account.portraitUri) && TextUtils.isEmpty(account.portraitUri2))) {
            // 头像地址为空，直接显示已有头像
            setPortrait(portrait);
            // With no account or no URI, the cached bitmap stays shown, or the default icon is
            // shown when that bitmap is null.
            return;
        }

        // portraitUri is preferred; for example, an empty portraitUri and a non-empty portraitUri2
        // loads portraitUri2.
        String url = account.portraitUri;
        if (TextUtils.isEmpty(url)) {
            url = account.portraitUri2;
        }

        PortraitManager.getInstance().loadPortrait(url, new HeaderPortraitCallback(this), forceRefresh);
    }

    /**
     * 设置头像
     */
    final void setPortrait(Bitmap portrait) {
        // A null bitmap falls back to the default head icon; any other bitmap is shown clipped to
        // a circle.
        if (portrait != null) {
            RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(getResources(), portrait);
            drawable.setCircular(true);
            portraitView.setImageDrawable(drawable);
        } else {
            portraitView.setImageResource(R.drawable.icon_account_head);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks act only when ClickUtils.isNotDoubleTap allows them, and ids not listed below are
        // ignored.
        if (ClickUtils.isNotDoubleTap()) {
            switch (v.getId()) {
            case R.id.account_default_portrait:
            case R.id.login_btn:
                startLogin();
                break;
            case R.id.account_portrait_imageview:
                openProfile();
                break;
            }
        }
    }
}
