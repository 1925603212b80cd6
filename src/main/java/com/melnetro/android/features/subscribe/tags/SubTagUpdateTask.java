/*
 * Runs one tag-list fetch for SubTagUpdater and records the update time only when the fetch
 * reports success.
 */
package com.melnetro.android.features.subscribe.tags;

class SubTagUpdateTask implements Runnable {
    final SubTagUpdater manager;
    final String updateTime;

    SubTagUpdateTask(SubTagUpdater manager, String updateTime) {
        this.manager = manager;
        this.updateTime = updateTime;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            success = manager.fetchTagsUpdate(updateTime);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so an exception cannot leave later fetchUpdate calls blocked.
            manager.updating.set(false);
        }

        if (success) {
            SubTagUpdater.saveUpdateTime();
        }
    }
}
