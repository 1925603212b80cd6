// Stand-in for the Tencent QQ SDK's AuthAgent, which holds the pending login listener.
package com.tencent.connect.auth;

import com.tencent.tauth.IUiListener;

public class AuthAgent {
    IUiListener listener;

    public void releaseResource() {
        listener = null;
    }
}
