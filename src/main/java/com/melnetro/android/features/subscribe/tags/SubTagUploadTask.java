/*
 * Posts the selected tag ids through SubTagUpdater.postTags, clears the uploading flag in finally
 * and reports the result code to the listener; an exception leaves the result at 0.
 */
package com.melnetro.android.features.subscribe.tags;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.utils.Logger;

class SubTagUploadTask implements Runnable {
    final SubTagUpdater manager;
    final String tags;

    SubTagUploadTask(SubTagUpdater manager, String tags) {
        this.manager = manager;
        this.tags = tags;
    }

    @Override
    public void run() {
        int result = 0;
        try {
            result = manager.postTags(tags);
            if (DebugSwitch.DEBUG) {
                String uid = AccountUtils.getUserId();
                Logger.debug("SubTagRequest", "success:" + (result == 1) + ","
                        + "uid:" + uid + "," + "tags:" + tags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            manager.uploading.set(false);
        }
        // Notified after the flag is cleared, so the listener can start another upload right away.
        manager.notifyResult(result);
    }
}
