/*
 * Runnable posted by NoticeDialog.openUrl. It opens the notice URL in the in-app browser and
 * records a click only when the dialog still has notice data and the URL is non-empty and not the
 * literal text "null", in any letter case.
 */
package com.melnetro.android.features.notice;

import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.browser.BrowserActivity;

class NoticeUrlOpenTask implements Runnable {
    final NoticeDialog dialog;
    final String url;

    NoticeUrlOpenTask(NoticeDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void run() {
        if (dialog.noticeData != null && url != null && url.length() > 0
                && !url.equalsIgnoreCase("null")) {
            BrowserActivity.start(dialog.getContext(), url);
            Statistics.trackClick("378", "3001");
        }
    }
}
