package com.melnetro.android.reader.api;

import android.graphics.Bitmap;

import com.melnetro.android.reader.render.PageState;

/**
 * Has the renderer draw the page data into one bitmap when run. The bitmap, the success flag and
 * the page data are fixed at construction.
 */
class BitmapRenderTask implements Runnable {
    final GLES20ReadView readView;
    final PageState renderCallback;
    final Bitmap bitmap;
    final boolean success;

    BitmapRenderTask(GLES20ReadView view, Bitmap bitmap, boolean success, PageState callback) {
        this.readView = view;
        this.bitmap = bitmap;
        this.success = success;
        this.renderCallback = callback;
    }

    @Override
    public void run() {
        readView.renderer.drawPageToBitmap(bitmap, renderCallback);
    }
}
