/*
 * Render task that copies mCurlTargetPos into mAnimationTarget and then replaces only its x: the
 * left edge of page rect 2 while the handler is cancelling, otherwise the left edge of the RectF
 * given to the constructor.
 */
package com.melnetro.android.reader.view.curl2;

import android.graphics.RectF;

import com.melnetro.android.reader.view.curl.CurlRenderer;
import com.melnetro.android.utils.Logger;

class LeftBoundaryTask implements Runnable {
  LeftBoundaryTask(SimulateTouchHandler host, CurlRenderer curlRenderer, RectF r) {
      this.host = host;
      this.curlRender = curlRenderer;
      this.r = r;
  }

  SimulateTouchHandler host;
  CurlRenderer curlRender;
  RectF r;

  @Override
  public void run() {
      host.mAnimationTarget.set(host.mCurlTargetPos);
      if (host.cancelling) {
          host.mAnimationTarget.x = curlRender.getPageRect(2).left;
      }else {
          host.mAnimationTarget.x = r.left;
      }
      Logger.debug("GLSimulateTouchHandler", "左边界值-------------:" + host.mAnimationTarget.x);
  }
}
