package com.melnetro.android.wxapi;

/**
 * 微信登录、分享返回时启动的界面(<包名>.wxapi.WXEntryActivity)
 */
public class WXEntryActivity extends WXBaseEntryActivity {
}
