/*
 * Runnable queued on touch down that chooses where the curl is anchored and seeds the handler's
 * animation start and target points from it. It reads the touch y and curl position that
 * onTouchEvent queues TouchPointUpdater to refresh just before it.
 */
package com.melnetro.android.reader.view.curl2;

import android.graphics.RectF;

import com.melnetro.android.reader.view.curl.CurlRenderer;

class CurlTargetSetter implements Runnable {

    final SimulateTouchHandler handler;

    final CurlRenderer curlRender;

    final RectF pageRect;

    CurlTargetSetter(SimulateTouchHandler touchHandler, CurlRenderer renderer, RectF rect) {
        handler = touchHandler;
        curlRender = renderer;
        pageRect = rect;
    }

    @Override
    public void run() {
        int viewWidth = handler.host.getViewWidth();
        int viewHeight = handler.host.getViewHeight();
        // Example with viewHeight 900: y above 600 anchors at the right bottom corner, y below 300
        // at the right top corner, and anything between locks y and keeps the touch point.
        if (handler.curY > viewHeight * 2 / 3F) {
            handler.mCurlTargetPos.set(viewWidth, viewHeight);
            curlRender.mapTouchPoint(handler.mCurlTargetPos);
        } else if (handler.curY < viewHeight / 3F) {
            handler.mCurlTargetPos.set(viewWidth, 0.0F);
            curlRender.mapTouchPoint(handler.mCurlTargetPos);
        } else {
            handler.host.setFixdYcoordinate(true);
            handler.mCurlTargetPos.set(handler.mCurlPos);
        }
        if (handler.mCurlTargetPos.y > pageRect.top) {
            handler.mCurlTargetPos.y = pageRect.top;
        } else if (handler.mCurlTargetPos.y < pageRect.bottom) {
            handler.mCurlTargetPos.y = pageRect.bottom;
        }
        handler.mAnimationStartPos.set(handler.mCurlTargetPos);
        handler.mAnimationTarget.set(handler.mCurlPos);
    }
}
