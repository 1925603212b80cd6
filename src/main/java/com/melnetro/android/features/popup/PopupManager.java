/*
 * Decides which app popup to show, if any. scheduleCheck posts a delayed attempt, and tryShowPopup
 * tries the update dialog first, falling back to a notice popup only when no update dialog
 * appears. popupShown blocks further scheduling, and dialogShowing, which is set through
 * DialogStateListener, blocks attempts while such a dialog is open.
 */
package com.melnetro.android.features.popup;

import android.content.Context;

import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.features.notice.NoticeManager2;
import com.melnetro.android.features.update.UpdateManager;

/**
 * App 弹框管理器
 */
public class PopupManager {

    private static PopupManager instance;

    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    private PopupManager() {
    }

    private boolean dialogShowing = false;
    private boolean popupShown = false;


    public void scheduleCheck(final Context mainActivity) {
        if (!popupShown) {
            // Set before posting, so repeated calls during the 500 ms delay post only one attempt.
            popupShown = true;
            MelneTroApplication.getMainHandler().postDelayed(new DelayedPopupTask(this, mainActivity), 500);
        }
    }

    final void tryShowPopup(final Context mainActivity) {
        // popupShown is overwritten with the outcome; if neither popup shows, it ends false and
        // the next scheduleCheck tries again.
        if (!dialogShowing) {
            popupShown = !UpdateManager.getInstance().isDialogShown()
                    && UpdateManager.getInstance().showUpdateIfNeeded(mainActivity, true);
            if (!popupShown) {
                popupShown = NoticeManager2.getInstance().tryShowPopupNotice(mainActivity, resolveTag(mainActivity));

                if (popupShown) {
                }
            }
        }
    }


    void onDialogShown() {
        dialogShowing = true;
        // popupShown is cleared here, so the check in scheduleCheck no longer blocks.
        popupShown = false;
    }

    void reset() {
        dialogShowing = false;
        popupShown = false;
    }

    private String resolveTag(Context mainActivity) {
        // Uses the current tab tag of MainActivity; any other context gets "tag_bookshelf".
        return mainActivity instanceof MainActivity
                ? ((MainActivity) mainActivity).getCurrentTabTag()
                : "tag_bookshelf";
    }
}
