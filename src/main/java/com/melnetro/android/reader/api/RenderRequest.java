/*
 * Runnable that only asks the read view to render again when run.
 */
package com.melnetro.android.reader.api;

/** 请求重新渲染 */
class RenderRequest implements Runnable {
    final GLES20ReadView readView;

    RenderRequest(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        readView.requestRender();
    }
}
