package com.melnetro.android.core.external.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;

/**
 * 外部分享的分发的页面
 */
public class ShareBackActivity extends Activity {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String scheme = intent.getScheme();

        Uri data = intent.getData();
        // Any other scheme or host, or a missing params value, leaves the string empty or null,
        // and dispatchJump then just opens the splash.
        String params = "";

        if (TextUtils.equals("melnetro", scheme) && data != null) {
            String host = data.getHost();

            if (TextUtils.equals("external", host)) {
                params = data.getQueryParameter("params");
            }
        }

        dispatchParams(params);

    }

    private void dispatchParams(String params) {
        MelneTroApplication.getMainHandler().post(new ShareDispatchTask(this, params));
    }
}
