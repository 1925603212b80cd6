/*
 * Carries login options from a Builder into the extras and flags of an Intent. The Builder
 * defaults to user settings and third-party login on, transition type 1 and flags 0, and fills in
 * a native/unknown login source when none is set. createLoginIntent adds FLAG_ACTIVITY_NEW_TASK
 * whenever the context is not an Activity.
 */
package com.melnetro.android.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 登录请求
 */
public final class LoginIntent {
    /**
     * 登录的来源
     */
    public UserAccountAction loginSrc;

    /**
     * Intent的flags
     */
    final int flags;

    /**
     * true-使用用户设置进行登录
     */
    private final boolean userSettingForLogin;

    /**
     * true-使用第三方登录
     */
    private final boolean thirdLogin;
    /* 页面跳转动画类型 */
    public int transitionType = 1;

    private LoginIntent(Builder args) {
        loginSrc = args.loginSrc;
        flags = args.flags;
        userSettingForLogin = args.userSettingForLogin;
        thirdLogin = args.thirdLogin;
        transitionType = args.transitionType;
    }

    /**
     * A null intentArgs gives an Intent with no extras, and with only FLAG_ACTIVITY_NEW_TASK when
     * the context is not an Activity.
     */
    public static Intent createLoginIntent(Context context, LoginIntent intentArgs) {
        Intent loginIntent = new Intent();
        if (intentArgs != null) {
            loginIntent.putExtra("intent_extra_key_login_src", intentArgs.loginSrc);
            loginIntent.putExtra("intent_extra_key_user_setting_for_login", intentArgs.userSettingForLogin);
            loginIntent.putExtra("intent_extra_key_third_login", intentArgs.thirdLogin);
            loginIntent.putExtra("intent_extra_key_transition_type", intentArgs.transitionType);
        }
        // With an Activity context only flags greater than 0 are set; otherwise the Intent keeps
        // no flags.
        if (context instanceof Activity) {
            //如果外部没有指定flag，默认不设置任何flag
            if (intentArgs != null && intentArgs.flags > 0)
                loginIntent.setFlags(intentArgs.flags);
        } else {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it
            // is ORed into caller flags, e.g. flags 0 from a Service gives just that flag.
            if (intentArgs != null && intentArgs.flags > 0)
                loginIntent.setFlags(intentArgs.flags | Intent.FLAG_ACTIVITY_NEW_TASK);
            else
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return loginIntent;
    }

    public static class Builder {
        private UserAccountAction loginSrc;

        private int extra = 0;

        private int flags = 0;

        private boolean userSettingForLogin = true;

        public boolean thirdLogin = true;
        /* 页面跳转动画类型 */
        private int transitionType = 1;

        public Builder setTransitionType(int transitionType) {
            this.transitionType = transitionType;
            return this;
        }

        public LoginIntent build() {
            // The default is a LOGIN action tagged native and unknown, so a built LoginIntent
            // never has a null source.
            if (loginSrc == null) {
                loginSrc = new UserAccountAction(UserAccountAction.UserAccountActionEnum.LOGIN, "native", "unknown");
            }
            return new LoginIntent(this);
        }
    }
}
