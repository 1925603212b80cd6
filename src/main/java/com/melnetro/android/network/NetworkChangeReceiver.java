/*
 * Handles each connectivity broadcast by refreshing the shared network state. When a connection is
 * present, it activates the stored account if that account is not yet activated.
 */
package com.melnetro.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnetro.android.core.account.model.AccountInfo;
import com.melnetro.android.core.account.AccountManager;
import com.melnetro.android.network.manager.NetworkManager;
import com.melnetro.android.utils.NetworkUtils;

/**
 * 描述:
 * 监听网络变化，若当前网络满足条件且用户登录态未激活时即发送激活请求
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 检测网络状态
        NetworkManager.getInstance().refreshNetworkState();
        // 判断Network状态，并检测账户状态
        if (NetworkUtils.isNetworkConnected()) {
            AccountInfo accountInfo = AccountManager.getAccountInfo();
            // Activation is skipped for an already activated account, so repeated broadcasts do
            // not repeat the request.
            if (!accountInfo.isActivated()) {
                accountInfo.activate();
            }
        }
    }
}
