/*
 * A lazily created singleton that registers the app's launch tasks with TaskScheduler under fixed
 * string keys. Building the instance initialises the task system, marks the scheduler as not
 * started, and queues six tasks. start() marks it started, clear() drops the queued tasks, and
 * release() discards the instance, so the next getInstance builds a new one and registers all six
 * tasks again.
 */
package com.melnetro.android.features.launch;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.task.TaskInitializer;
import com.melnetro.android.utils.task.TaskScheduler;

public class LaunchTaskManager {
    static final boolean DEBUG = DebugSwitch.DEBUG;

    private static LaunchTaskManager instance;

    public static synchronized LaunchTaskManager getInstance() {

        if (instance == null) {
            instance = new LaunchTaskManager();
        }

        return instance;
    }

    public static void release() {
        instance = null;
    }

    private LaunchTaskManager() {

        TaskInitializer.init();

        // Registration happens while the scheduler is marked not started; only start() sets the
        // flag to true.
        TaskScheduler.setStarted(false);

        registerTasks();
    }

    public void start() {
        TaskScheduler.setStarted(true);
    }

    public void clear() {
        TaskScheduler.clearTasks();
    }

    /**
     * The tasks are added in this order, each under its own key.
     */
    private void registerTasks() {
        scheduleBookmarkSync();
        scheduleBookmarkUpdate();
        scheduleBookmarkDiscountUpdate();
        scheduleFeedbackUnreadCheck();
        scheduleDiscoveryCheckUpdate();
        scheduleTagUpdateCheck();
    }

    private void scheduleBookmarkSync() {
        TaskScheduler.addTask(
                new BookmarkSyncTask(this),
                "task_bookmark_sync");
    }

    private void scheduleBookmarkUpdate() {
        TaskScheduler.addTask(
                new BookmarkUpdateTask(this),
                "task_bookmark_update");
    }

    private void scheduleBookmarkDiscountUpdate() {
        TaskScheduler.addTask(
                new BookmarkDiscountUpdateTask(this),
                "task_bookmark_discount_update");
    }

    private void scheduleFeedbackUnreadCheck() {
        TaskScheduler.addTask(
                new FeedbackUnreadCheckTask(this),
                "task_feed_back_unread_check");
    }

    private void scheduleTagUpdateCheck() {
        TaskScheduler.addTask(
                new TagUpdateCheckTask(this),
                "task_tag_update_check");
    }

    private void scheduleDiscoveryCheckUpdate() {
        TaskScheduler.addTask(
                new DiscoveryUpdateCheckTask(this),
                "task_discovery_check_update");
    }

}
