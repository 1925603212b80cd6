/*
 * A background thread that runs an ActionExecutor's launch request once, then optionally posts a
 * follow-up Runnable to the main-thread handler. Actions and the post runnable should be set
 * before start(), since run() reads them on the new thread.
 */
package com.melnetro.android.features.launch;

import android.os.Handler;
import android.os.Process;

import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.app.api.ApiConfigLoader;
import com.melnetro.android.features.config.ConfigSyncTask;
import com.melnetro.android.features.notice.NoticeDataHandler;
import com.melnetro.android.features.subscribe.html.HtmlPresetUpdater;
import com.melnetro.android.features.update.UpdateInfoParser;
import com.melnetro.android.utils.CommonUtils;

public class ActionDispatcher extends Thread {
    private Runnable postRunnable = null;
    private ActionExecutor executor = null;
    private Handler handler = null;
    private boolean running = false;

    public ActionDispatcher() {
        executor = new ActionExecutor();
        handler = MelneTroApplication.getMainHandler();
        setName(CommonUtils.prefixThreadName("ActionDispatcher"));
    }

    @Override
    public void run() {
        running = true;
        // Background priority keeps this launch work from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        executor.execute();
        // The follow-up is posted after execute returns, whether or not the request succeeded.
        if (postRunnable != null) {
            handler.post(postRunnable);
        }
        running = false;
    }

    public void setPostRunnable(Runnable postRunnable) {
        this.postRunnable = postRunnable;
    }

    public void addAction(ActionHandler action) {
        if (action != null) {
            executor.addAction(action);
        }
    }

    /**
     * Registers five handlers that all share the same launch request; the executor skips any that
     * are already present.
     */
    public void registerDefaultActions() {
        executor.addAction(new ApiConfigLoader());
        executor.addAction(new ConfigSyncTask());
        executor.addAction(new UpdateInfoParser());
        executor.addAction(new NoticeDataHandler());
        executor.addAction(new HtmlPresetUpdater());
    }
}
