// Stand-in for the Tencent QQ SDK's internal auth holder (obfuscated name "c"), reached by the app
// through the Tencent instance's field "a"; its field "a" is the AuthAgent.
package com.tencent.connect.auth;

public class c {
    AuthAgent a = new AuthAgent();
    final QQToken b;

    public c(QQToken token) {
        b = token;
    }

    public QQToken getToken() {
        return b;
    }

    public void setListener(com.tencent.tauth.IUiListener listener) {
        a.listener = listener;
    }
}
