/*
 * Bundles one action code and an optional chapter so that a call on SettingView's settingListener
 * can run later as a Runnable. Code 1 reports a page mode change and code 4 a page style change.
 * Codes 5, 6 and 7 pass the chapter on to be added, removed or previewed. Any other code does
 * nothing.
 */
package com.melnetro.android.reader.business.view;

import com.melnetro.android.reader.model.BookModel;

class SettingViewDispatchRunnable implements Runnable {

    final SettingView settingView;
    final int action;
    final BookModel chapterInfo;

    SettingViewDispatchRunnable(SettingView settingView, int action, BookModel chapterInfo) {
        this.settingView = settingView;
        this.action = action;
        this.chapterInfo = chapterInfo;
    }

    @Override
    public void run() {
        // The listener is read when run executes rather than when the runnable is built, so a
        // listener that is cleared in between turns the action into a no-op.
        switch (action) {
            case 1: {
                if (settingView.settingListener != null) {
                    settingView.settingListener.onPageModeChanged();
                }
                break;
            }

            case 4: {
                if (settingView.settingListener != null) {
                    settingView.settingListener.onPageStyleChanged();
                }
                break;
            }

            case 5: {
                if (settingView.settingListener != null) {
                    settingView.settingListener.onChapterAdd(chapterInfo);
                }
                break;
            }

            case 6: {
                if (settingView.settingListener != null) {
                    settingView.settingListener.onChapterRemove(chapterInfo);
                }
                break;
            }

            case 7: {
                if (settingView.settingListener != null) {
                    settingView.settingListener.onChapterPreview(chapterInfo);
                }
                break;
            }
        }
    }
}
