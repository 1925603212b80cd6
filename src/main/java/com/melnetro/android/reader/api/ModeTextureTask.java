/*
 * Rebuilds the transition buffer for the active page-turning mode when run: the fade buffer for
 * FADEIN and the no-effect buffer for NOEFFECT, passing true in both cases. Any other mode leaves
 * both buffers as they are.
 */
package com.melnetro.android.reader.api;

import com.melnetro.android.reader.PageTurningMode;

class ModeTextureTask implements Runnable {
    final GLES20ReadView readView;

    ModeTextureTask(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        // fadeinout需要初始化
        if (readView.pageTurningMode == PageTurningMode.FADEIN) {
            readView.fadeInOutBuffer = readView.fadeInOutModel.getFadeInOutBuffer(true);
        } else if (readView.pageTurningMode == PageTurningMode.NOEFFECT) {
            readView.noEffectBuffer = readView.noEffectModel.getNoEffectBuffer(true);
        }
    }
}
