/*
 * When run, marks the texture as changed and then refreshes the curl renderer, in that order.
 */
package com.melnetro.android.reader.api;

class TextureRefreshTask implements Runnable {
    final GLES20ReadView readView;

    TextureRefreshTask(GLES20ReadView view) {
        readView = view;
    }

    @Override
    public void run() {
        readView.setTextureChange(true);
        readView.curlRender.refresh();
    }
}
