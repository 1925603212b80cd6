package com.melnetro.android.features.feedback;

import android.text.TextUtils;

import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.security.M9Util;
import com.melnetro.android.utils.security.Md5Utils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FeedBackUnreadManager {
    private final String TAG = "FeedBackUnreadManager";

    // 远程查询线程
    final AtomicBoolean checking = new AtomicBoolean();

    UnreadListener listener;

    public void checkUnread() {
        startCheck(true);
    }

    // 反馈最新未读的时间
    public static String getUnreadDateKey() {
        return "feed_back_unread_date_" + AccountUtils.getUserId();
    }

    private void startCheck(boolean immediate) {
        boolean isChecking = checking.get();
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable();

        if (!isChecking && isNetworkAvailable) {
            Runnable runnable = new UnreadCheckTask(FeedBackUnreadManager.this);
            if (immediate) {
                runnable.run();
            } else {
                Thread thread = CommonUtils.newNamedThread(runnable, TAG);
                thread.start();
            }
        }
    }

    final void notifyListener(boolean hasUnread, int unReadNum) {
        if (listener != null) {
            CommonUtils.runOnUiThread(new UnreadNotifyTask(this, hasUnread, unReadNum));
        }
    }

    // 查询未读信息
    final UnreadInfo fetchUnreadInfo() {
        String url = ApiUrls.getFeedBackUnreadUrl();
        String accountUid = AccountUtils.getUserId();

        HashMap<String, String> params = new HashMap<>();
        params.put("instance", "taobaoreader");
        params.put("sn", M9Util.m9EncodeWithoutUrlEncode(accountUid));
        params.put("code", Md5Utils.md5("FEEDBACK_SALT_PLACEHOLDER" + accountUid, false));
        StringResponseInfo info = (params != null ? StringLoader.loadPostInfo(url, params) : null);
        if (info != null) {
            return parseUnreadInfo(info.getRawData());
        }
        return null;
    }

    private UnreadInfo parseUnreadInfo(String infoString) {
        if (!TextUtils.isEmpty(infoString)) {
            try {
                JSONObject jsonObject = new JSONObject(infoString);
                if (jsonObject != null) {
                    UnreadInfo result = new UnreadInfo();
                    result.setStatus(jsonObject.optString("status"));
                    result.setMsg(jsonObject.optString("msg"));
                    result.setLastTime(jsonObject.optString("lastTime"));
                    result.setUnRead(jsonObject.optBoolean("isUnRead"));
                    result.setUnReadNum(jsonObject.optInt("unReadNum"));
                    result.setUnReadIds(jsonObject.optString("unReadIds"));
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 此Listener的事件回调及行动会在主线程
     */
    public interface UnreadListener {
        void onResult(boolean hasUnread, int unReadNum);
    }

    static class UnreadInfo {
        private String status;

        private String msg;

        private String lastTime;

        private String unReadIds;

        private boolean isUnRead;

        private int unReadNum;

        private UnreadInfo() {
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public void setUnReadIds(String unReadIds) {
            this.unReadIds = unReadIds;
        }

        public boolean isUnReadFlag() {
            return this.isUnRead;
        }

        public void setUnRead(boolean isUnRead) {
            this.isUnRead = isUnRead;
        }

        public int getUnReadNum() {
            return unReadNum;
        }

        public void setUnReadNum(int unReadNum) {
            this.unReadNum = unReadNum;
        }
    }
}
