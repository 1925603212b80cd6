/*
 * When run, marks the texture as changed and then requests a render of the read view.
 */
package com.melnetro.android.reader.api;

class TextureRenderTask implements Runnable {
    final GLES20ReadView readView;

    TextureRenderTask(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        readView.setTextureChange(true);
        readView.requestRender();
    }
}
