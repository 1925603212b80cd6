/*
 * Reads, stores and refreshes the user's tDou balance. getBalance reads the cached account,
 * updateBalance writes through AccountSyncManager, and fetchBalance asks AccountSyncManager to
 * refresh the account and reports back through BalanceResultListener. formatPrice turns a price
 * into display text.
 */
package com.melnetro.android.core.buy.api;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountSyncManager;
import com.melnetro.android.core.account.BaseAccountManager;

/**
 * 购买章节时所需淘豆助手类，主要负责<br>
 * 1.查询最新淘豆的余额，以备用户购买时所需淘豆的数量不够的提示<br>
 * 2.将用户的最新淘豆余额同步到本地
 *
 */
public class BuyBalanceHelper {

    public static String formatPrice(float price) {
        String priceStr = null;
        // Zero and negative prices both give "0"; otherwise String.valueOf keeps the float form,
        // so 2f gives "2.0" and 1.5f gives "1.5".
        if (price <= 0) {
            priceStr = "0";
        } else {
            priceStr = String.valueOf(price);
        }
        return priceStr;
    }

    /**
     * 更新本地淘豆余额
     *
     * @param balance
     *         淘豆的余额
     */
    public static void updateBalance(float balance) {
        AccountSyncManager.getInstance().updateTaoDou(balance, -1f);
    }

    public static float getBalance() {
        // Stays 0 when there is no account manager or no account.
        float balance = 0;
        BaseAccountManager accountManager = AccountProvider.getAccountManager();
        if (accountManager != null) {
            Account account = accountManager.getAccount();
            if (account != null) {
                balance = account.tDou;
            }
        }
        return balance;
    }

    /**
     * 刷新本地账户余额
     *
     * @param callback
     */
    public static void fetchBalance(BalanceCallback callback) {
        AccountSyncManager.getInstance().refreshAccount(new BalanceResultListener(callback), 2);
    }

    public interface BalanceCallback {
        public void onBalanceResult(boolean success, float balance);
    }

}
