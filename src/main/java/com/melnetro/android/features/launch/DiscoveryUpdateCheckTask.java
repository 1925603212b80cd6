/*
 * Launch task that fetches unread feed counts and stores them as red-dot counts. The
 * recommendation count goes under "feed_update" and the follow count under "wmfeed_udpate", the
 * key exactly as the code spells it.
 */
package com.melnetro.android.features.launch;

import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.discovery.feed.UnreadCountRequester;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.android.utils.Logger;

class DiscoveryUpdateCheckTask implements Runnable {
    final LaunchTaskManager manager;

    DiscoveryUpdateCheckTask(LaunchTaskManager launchTaskManager) {
        manager = launchTaskManager;
    }

    @Override
    public void run() {
        ResultInfo result = UnreadCountRequester.requestUnreadCounts();
        // Counts are applied only when the request is marked dealt and carries a result; otherwise
        // the existing red-dot values stay as they are.
        if (result.isDealt() && result.getResult() != null) {
            UnreadCountRequester.UnreadCounts counts;
            counts = (UnreadCountRequester.UnreadCounts) result.getResult();
            if (LaunchTaskManager.DEBUG) {
                Logger.debug("LaunchTaskManager", "get all feed newtip count:" + counts.recomCount
                        + "follow tip:" + counts.followCount);
            }
            RedDotManager.getInstance().setCount("feed_update", counts.recomCount);
            RedDotManager.getInstance().setCount("wmfeed_udpate", counts.followCount);
        } else if (LaunchTaskManager.DEBUG) {
            Logger.debug("LaunchTaskManager", "request feed newtip fail." + result.getErrMsg());
        }
    }
}
