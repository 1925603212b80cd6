package com.melnetro.android.core.account;

/**
 * 登录结果监听器
 */
public interface OnLoginResultListener {
    /**
     * @param result 0 成功，-1 失败，-2 取消
     */
    void onResult(int result);
}
