/*
 * Resets the page-turn translation to zero when run, but only if the view's current page-turn
 * controller is a TranslateFlipController; for any other controller it does nothing.
 */
package com.melnetro.android.reader.api;

import com.melnetro.android.reader.view.flip.mode.TranslateFlipController;

/**
 * 重置翻页平移距离
 */
class CurlResetTask implements Runnable {
    final GLES20ReadView readView;

    CurlResetTask(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        if (readView.pageTurnController instanceof TranslateFlipController) {
            ((TranslateFlipController)readView.pageTurnController).setTranslateX(0.0F);
        }
    }
}
