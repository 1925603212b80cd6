/*
 * Runnable queued on every touch event that shifts the current curl position into the previous one
 * and replaces it with the latest touch coordinates mapped into renderer space.
 */
package com.melnetro.android.reader.view.curl2;

import com.melnetro.android.reader.view.curl.CurlRenderer;

class TouchPointUpdater implements Runnable {
    final SimulateTouchHandler handler;

    TouchPointUpdater(SimulateTouchHandler touchHandler) {
        handler = touchHandler;
    }

    @Override
    public void run() {
        // Transform curl position to curl render coordinates
        handler.mPrevCurlPos.set(handler.mCurlPos);
        handler.mCurlPos.set(handler.curX, handler.curY);
        CurlRenderer curlRender = handler.host
                .getCurlRender();
        curlRender.mapTouchPoint(handler.mCurlPos);
    }
}
