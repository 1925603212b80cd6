/*
 * Runs WeixinLogin.loginWithCode with one authorization code on its own named thread, so the
 * blocking token and profile requests stay off the caller's thread.
 */
package com.melnetro.android.core.account.login;

class WeixinLoginThread extends Thread {
    final WeixinLogin owner;
    final String authCode;

    WeixinLoginThread(WeixinLogin owner, String threadName, String authCode) {
        super(threadName);
        this.owner = owner;
        this.authCode = authCode;
    }

    @Override
    public void run() {
        owner.loginWithCode(authCode);
    }
}
