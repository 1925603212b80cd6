package com.melnetro.android.features.msgcenter;

import android.os.Bundle;

import com.melnetro.android.app.ActionBarActivity;

public class MessageCenterActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 需要登录.
        setLoginCheckEnabled(true);

        // Login check, delegate and content settings must all be made before super.onCreate.
        MessageCenterFragment messageCenterFragment = new MessageCenterFragment();
        // 内容区.
        messageCenterFragment.setContentViewFullScreen(false);
        setDelegate(messageCenterFragment);
        setPendingContentView(false);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginVerified() {
        super.onLoginVerified();
        // The fragment's content view is attached only once the login check has completed.
        attachContentView();
    }
}
