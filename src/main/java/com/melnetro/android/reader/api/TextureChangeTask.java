/*
 * Passes the boolean fixed at construction to the read view's setTextureChange when run, and does
 * nothing else.
 */
package com.melnetro.android.reader.api;

class TextureChangeTask implements Runnable {
    final GLES20ReadView readView;
    final boolean textureChange;

    TextureChangeTask(GLES20ReadView view, boolean change) {
        readView = view;
        textureChange = change;
    }

    @Override
    public void run() {
        readView.setTextureChange(textureChange);
    }
}
