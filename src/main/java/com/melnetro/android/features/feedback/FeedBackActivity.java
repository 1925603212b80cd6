package com.melnetro.android.features.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.service.AccountService;
import com.melnetro.android.core.browser.BrowserActivity;
import com.melnetro.android.core.browser.webkit.BaseWebView;
import com.melnetro.android.core.network.model.ParamsManager;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.UrlUtils;
import com.melnetro.android.utils.security.EncodeUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BrowserActivity {

    private AccountService mAccountService;
    private boolean mNeedCheckLogin;
    private boolean mCloseBtnAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = buildFeedBackUrl();
        String title = getString(R.string.feedback);

        mAccountService = AccountProvider.getAccountManager();
        mNeedCheckLogin = TextUtils.isEmpty(mAccountService.getAccount().uid);
        Intent intent = getIntent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("extra_check_login", mNeedCheckLogin);
        super.onCreate(savedInstanceState);

        // 消息清零
        RedDotManager.getInstance().setCount("feedback", 0);
    }

    @Override
    protected void initContent() {
        if (mNeedCheckLogin) {
            if (TextUtils.isEmpty(mAccountService.getAccount().uid)) {
                finish();
                return;
            } else {
                setUrl(buildFeedBackUrl());
            }
        }
        super.initContent();
    }

    @Override
    public void onActionBarBackPressed() {
        if (!canGoBackWebView()) {
            super.onActionBarBackPressed();
        }
    }

    @Override
    protected void onWebPageFinished(BaseWebView webView, String url) {
        super.onWebPageFinished(webView, url);
        if (!mCloseBtnAdded && canGoBack()) {
            addOrRemoveCloseBtn();
        }
    }

    /**
     * 在ActionBar添加关闭按钮
     */
    private void addOrRemoveCloseBtn() {
        ActionBar bar = getBdActionBar();
        if (bar != null) {
            bar.setLeftSecondViewImageRes(R.drawable.img_close);
            bar.setLeftSecondViewVisibility(View.VISIBLE);
            bar.setLeftSecondViewClickListener(new CloseClickListener(FeedBackActivity.this));
            mCloseBtnAdded = true;
        }
    }

    private static String buildFeedBackUrl() {
        String base = ApiUrls.getFeedBackUrl();
        Map<String, String> params = new HashMap<>();

        final Context context = MelneTroApplication.getAppContext();

        Charset charsetUTF8 = Charset.forName("UTF-8");
        ParamsManager paramsManager = ParamsManager.getInstance();

        AccountService accountService = AccountProvider.getAccountManager();
        Account account = accountService.getAccount();

        // ----------- 如果返回true是， 手动设置一下tab index到我的反馈
        boolean isNew = RedDotManager.getInstance().isNew("feedback", false);
        if (isNew) {
            params.put("jump_to_tab", "my_feedback");
        }

        // 设备标识符
        String imei = paramsManager.getImei();
        String ei = "";

        if (!TextUtils.isEmpty(imei)) {
            byte[] enBytesEi = EncodeUtils.encode(imei.getBytes(charsetUTF8));
            String enResultEi = Base64.encodeToString(enBytesEi,
                Base64.NO_WRAP);
            ei = new String(enResultEi.getBytes(charsetUTF8),
                charsetUTF8);
        }

        if (!TextUtils.isEmpty(ei)) {
            params.put("ei", ei);
        } else {
            params.put("imei", imei);
        }

        String ni = "";
        String nick = StringUtils.getOrDefault(account.uid, "");

        if (!TextUtils.isEmpty(nick)) {
            byte[] enBytes = EncodeUtils.encode(nick.getBytes(charsetUTF8));
            String enResult = Base64.encodeToString(enBytes,
                Base64.NO_WRAP);
            ni = new String(enResult.getBytes(charsetUTF8), charsetUTF8);
        }

        if (!TextUtils.isEmpty(ni)) {
            params.put("ni", ni);
        } else {
            params.put("sn", nick);
        }

        params.put("ve", paramsManager.getAppVersion()); // 软件版本号
        // 品牌批次
        params.put("ua", paramsManager.getNetworkName());
        // 手机型号
        params.put("mi", paramsManager.getModel());
        params.put("pf", "145"); // 平台代号 除了安卓、IOS之外，还可使用自定义的 平台类型
        params.put("ip", NetworkUtils.getLocalIpAddress());
        params.put("bi", paramsManager.getPlaceId());

        // 网络连接方式
        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String nt = "99";
        if (networkInfo != null && networkInfo.isAvailable()) {
            if ("WIFI".equalsIgnoreCase(networkInfo.getTypeName())) {
                nt = "2";
            } else if ("MOBILE".equalsIgnoreCase(networkInfo.getTypeName())) {
                String apn = networkInfo.getExtraInfo();
                if (apn != null) {
                    String lowerApn = apn.toLowerCase();
                    if ("cmwap".equals(lowerApn) || "3gwap".equals(lowerApn)
                        || "uniwap".equals(lowerApn)) {
                        nt = "0";
                    } else {
                        nt = "1";
                    }
                }
            }
        }
        params.put("nt", nt); // 网络连接方式
        params.put("nw", paramsManager.getNetEnv()); // 网络环境
        params.put("ss", paramsManager.getScreenSize()); // 屏幕分辨率，如720*1280

        // 参数字符串, 以此为key的为拼接的字符串时的顺序,其后紧跟拼接的字符串
        params.put("uc_param_str", TextUtils.join("", params.keySet().toArray()));

        params.put("tb_soft_id", paramsManager.getSoftId());
        params.put("tb_sn", paramsManager.getCuid()); // 设备标识
        params.put("tb_cp", String.valueOf(NetworkUtils.getSimOperatorType()));
        params.put("tb_user_type", String.valueOf(account.type));

        if (accountService.isLogin()) {
            params.put("tb_login_style", String.valueOf(account.loginType));
            params.put("tb_nick_name", StringUtils.getOrDefault(account.displayName, ""));
            params.put("tb_user_name", StringUtils.getOrDefault(account.username, ""));
        }
        // 拼接参数
        String url = UrlUtils.appendParams(base, params);

        if (DebugSwitch.DEBUG) {
            Logger.debug("TR", "feedBack url = " + url);
        }
        return url;
    }
}
