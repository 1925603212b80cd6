/*
 * Starts a purchase for a host activity and adds a login step when one is needed. buy launches
 * BuyAssistActivity at once for a logged-in user. Otherwise it schedules a login-needed toast,
 * runs login, and on success relaunches the purchase through RetryBuyTask on the UI thread, unless
 * the user ID changed.
 */
package com.melnetro.android.core.buy.api;

import android.app.Activity;
import android.text.TextUtils;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.account.LoginIntent;
import com.melnetro.android.core.account.OnLoginResultListener;
import com.melnetro.android.core.account.service.AccountService;
import com.melnetro.android.utils.CommonUtils;

/**
 * 购买组件
 *
 */
public class BuyHelper {

    private Activity mActivity;

    public BuyHelper(Activity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * 购买
     *
     * @param buyInfo
     *         购买信息
     * @param buyListener
     *         购买回调
     */
    public void buy(final BuyInfo buyInfo, final BuyListener buyListener) {
        // Starts true, so a null account manager counts as logged in and goes straight to the
        // purchase.
        boolean isLogin = true;
        final AccountService manager = AccountProvider.getAccountManager();
        if (manager != null && !manager.isLogin()) {
            isLogin = false;
        }
        if (isLogin) {
            launchBuyActivity(buyInfo, buyListener);
        } else {
        	MelneTroApplication.getMainHandler().postDelayed(new ShowLoginToastTask(this), 500);
            // Captured before login so the callback can compare it with the ID after login.
            final String oldUserId = AccountUtils.getUserId();
            LoginIntent intent = new LoginIntent.Builder()
            		.setTransitionType(2)
            		.build();
            manager.loginWithCallback(mActivity, intent, new OnLoginResultListener() {

				@Override
				public void onResult(int result) {
					// Only result 0 retries; any other result, and any switched account, ends here
					// without calling buyListener.
					if (result == 0) {
                        String newUserId = AccountUtils.getUserId();
                        // 账号有切换，用户ID发生改变时，不再继续购买操作
                        if (TextUtils.equals(oldUserId, newUserId)) {
                        	CommonUtils.runOnUiThread(new RetryBuyTask(BuyHelper.this, buyInfo, buyListener));
                        }
                    }
				}
			});
        }
    }
    
    /**
     * Package-private so RetryBuyTask can call it; it does nothing without a host activity or a
     * BuyInfo.
     */
    final void launchBuyActivity(BuyInfo buyInfo, BuyListener buyListener) {
        if (mActivity == null) {
            return;
        }
        if (buyInfo != null) {
            /**
             * 章节购买
             */
            BuyAssistActivity.start(mActivity, buyInfo, buyListener);
        }
    }

}
