/*
 * Queued runnable that copies the handler's current curl position into its animation target point.
 */
package com.melnetro.android.reader.view.curl2;

class AnimStartRecorder implements Runnable {
    final SimulateTouchHandler handler;

    AnimStartRecorder(SimulateTouchHandler touchHandler) {
        handler = touchHandler;
    }

    @Override
    public void run() {
        handler.mAnimationTarget.set(handler.mCurlPos);
    }
}
