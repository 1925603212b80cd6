/*
 * Chooses which bitmap the page curl shows, and acts only when the page-turn controller is a
 * CurlFlipController. When the view is not animating, it just sets pendingDraw so the update
 * waits. Otherwise it renders the curl with the next, previous or current bitmap, following the
 * flip direction, and then requests a render.
 */
package com.melnetro.android.reader.api;

import com.melnetro.android.reader.view.flip.mode.CurlFlipController;
import com.melnetro.android.utils.Logger;

class CurlStateUpdateTask implements Runnable {
    final GLES20ReadView readView;

    CurlStateUpdateTask(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        if (readView.pageTurnController instanceof CurlFlipController) {
            if (!readView.isAnimating()) {
                // 暂不更新，先记下待处理
                readView.pendingDraw = true;
            } else {
                // 根据卷曲的当前状态更新页面
                CurlFlipController curl = (CurlFlipController)readView.pageTurnController;
                // Backward is checked before forward, so if both report true the next bitmap is
                // used. When neither is true, the current page is drawn again.
                if (curl.isFlipBackward()) {
                    Logger.debug("GLES20ReadView", "updatePages-------------------CURL_RIGHT == mTempCurlState");
                    // 根据翻页的结果更新书页图例
                    readView.renderPageCurl(readView.nextBitmap);
                } else if (curl.isFlipForward()) {
                    Logger.debug("GLES20ReadView", "updatePages-------------------CURL_LEFT == mTempCurlState");
                    // 根据翻页的结果更新书页图例
                    readView.renderPageCurl(readView.preBitmap);
                } else {
                    Logger.debug("GLES20ReadView", "updatePages-------------------CURL_NONE == mTempCurlState");
                    // 根据翻页的结果更新书页图例
                    readView.renderPageCurl(readView.currentBitmap);
                }
                readView.requestRender();
            }
        }
    }
}
