/*
 * Process-wide singleton that ties one recharge flow together. start stores the caller's callback
 * and opens the mode page, and pages add or remove themselves from a list as they are created and
 * destroyed. Pages also store the latest result here. finishAll closes every recorded page and
 * then delivers the result. deliverResult hands the stored result to the callback, then drops the
 * callback, clears the list and sets the result code to 0, so no further delivery reaches that
 * callback until start is called again.
 */
package com.melnetro.android.core.recharge.manager;

import android.app.Activity;

import com.melnetro.android.core.recharge.activity.RechargeModeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值流程管理类
 */
public class RechargeManager {

    private static volatile RechargeManager instance = null;

    private RechargeCallback callback;
    private List<Activity> activities = new ArrayList<>();
    private RechargeResult result = new RechargeResult();

    private RechargeManager() {
    }

    /**
     * 获取单例
     */
    public static RechargeManager getInstance() {
        // Double-checked locking: the volatile field makes the instance fully visible to other
        // threads once it is assigned.
        if (instance == null) {
            synchronized (RechargeManager.class) {
                if (instance == null) {
                    instance = new RechargeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始充值
     *
     * @param activity 指定 Activity
     * @param callback 回调实例
     */
    public void start(Activity activity, RechargeCallback callback) {
        this.callback = callback;
        RechargeModeActivity.start(activity);
    }

    /**
     * 添加记录的 Activity
     *
     * @param activity 指定 Activity
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            // Duplicates are skipped, so each page is recorded once.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /**
     * 删除记录的 Activity
     *
     * @param activity 指定 Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    /**
     * 设置充值结果
     *
     * @param result 结果 值
     */
    public void setResult(RechargeResult result) {
        this.result = result;
    }

    /**
     * 关闭所有 Activity
     */
    public void finishAll() {
        if (activities != null && !activities.isEmpty()) {
            // The loop runs over an array copy, so changes to the list during the loop do not
            // affect it.
            Activity[] allActivities = new Activity[activities.size()];
            activities.toArray(allActivities);
            for (Activity activity : allActivities) {
                // Pages that are already finishing are skipped.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // Delivery runs even when no pages were recorded.
        deliverResult();
    }

    /**
     * 传送回调信息
     */
    public void deliverResult() {
        if (callback != null) {
            callback.onRechargeResult(result);
        }
        // Reset runs even when there is no callback, so the recorded pages and the stored code are
        // cleared either way.
        reset();
    }

    private void reset() {
        callback = null;
        if (activities != null) {
            activities.clear();
        }
        if (result != null) {
            // The code is set back to 0, the same value cancelRecharge uses.
            result.setResultCode(0);
        }
    }

    /**
     * 释放实例
     *
     */
    public synchronized static void release() {
        // The next getInstance builds a fresh manager, with no callback and an empty page list.
        instance = null;
    }
}
