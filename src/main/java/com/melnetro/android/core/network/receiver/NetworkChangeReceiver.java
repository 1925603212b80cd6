/*
 * Reacts to each connectivity broadcast. It refreshes the network field held in the shared request
 * parameters. Once a network is available it logs out an account that is not activated. When the
 * device is not on Wi-Fi it asks UpdateManager to install any pending APK.
 */
package com.melnetro.android.core.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.service.AccountService;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.features.update.UpdateManager;
import com.melnetro.android.utils.NetworkUtils;

/**
 * 网络状态改变广播接收器<br>
 * 当网络状态发生改变的时候会收到该广播
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context pContext, Intent pIntent) {

        // 网络环境发生变化时重置参数
        ParamsManager.getInstance().refreshNetEnv();
        // The activation check runs only while a network is available; offline broadcasts leave
        // the account alone.
        if (NetworkUtils.isNetworkAvailable()) {
            AccountService accountService = AccountProvider.getAccountManager();
            if (!accountService.isActivated()) {
                accountService.logout();
            }
        }

        // Having no network at all also counts as not Wi-Fi, so this branch runs when connectivity
        // is lost as well.
        if (!NetworkUtils.isWifi()) {
            UpdateManager.getInstance().installPendingApk();
        }
    }
}
