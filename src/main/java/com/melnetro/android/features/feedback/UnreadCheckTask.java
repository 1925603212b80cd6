package com.melnetro.android.features.feedback;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.PrefsUtils;

class UnreadCheckTask implements Runnable {

    final FeedBackUnreadManager manager;

    UnreadCheckTask(FeedBackUnreadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        FeedBackUnreadManager.UnreadInfo feedBackUnreadInfo = null;
        manager.checking.set(true);

        boolean isUnRead = false;
        int unReadNum = 0;

        try {
            feedBackUnreadInfo = manager.fetchUnreadInfo();

            String lastTime = PrefsUtils.getString(FeedBackUnreadManager.getUnreadDateKey(), "");
            if (DebugSwitch.DEBUG) {
                if (feedBackUnreadInfo != null) {
                    Logger.info("FeedBackUnreadManager", "   isUnread:" + feedBackUnreadInfo.isUnReadFlag());
                    Logger.info("FeedBackUnreadManager", "   online last time:" + feedBackUnreadInfo.getLastTime());
                    Logger.info("FeedBackUnreadManager", "   local  last time:" + lastTime);
                } else {
                    Logger.debug("FeedBackUnreadManager", "feedBackUnreadInfo is null");
                }
            }

            if (feedBackUnreadInfo != null && feedBackUnreadInfo.isUnReadFlag() && !TextUtils.equals(lastTime, feedBackUnreadInfo.getLastTime())) {
                // 线上时间跟本地时间不一样，说明还没有看，则显示红点
                PrefsUtils.setString(FeedBackUnreadManager.getUnreadDateKey(), feedBackUnreadInfo.getLastTime());
                isUnRead = true;
                unReadNum = feedBackUnreadInfo.getUnReadNum();
                RedDotManager.getInstance().setCount("feedback", unReadNum);
                if (DebugSwitch.DEBUG) {
                    Logger.debug("FeedBackUnreadManager", "========= show reddot ==========");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.checking.set(false);
        }
        manager.notifyListener(isUnRead, unReadNum);
    }

}
