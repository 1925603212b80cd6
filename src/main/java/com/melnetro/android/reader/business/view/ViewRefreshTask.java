/*
 * Runnable that first saves the BottomView setting view's progress and then refreshes the panel
 * through settingService; each step is skipped when its field is null.
 */
package com.melnetro.android.reader.business.view;

class ViewRefreshTask implements Runnable {

    final BottomView bottomView;

    ViewRefreshTask(BottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void run() {
        if (bottomView.settingView != null) {
            bottomView.settingView.saveProgress();
        }
        if (bottomView.settingService != null) {
            bottomView.settingService.refreshPanel();
        }
    }
}
