/*
 * Render task that copies mCurlTargetPos into the handler's mAnimationTarget, keeps its y and sets
 * its x to the right edge of page rect 2, logging the chosen value.
 */
package com.melnetro.android.reader.view.curl2;

import android.graphics.RectF;

import com.melnetro.android.reader.view.curl.CurlRenderer;
import com.melnetro.android.utils.Logger;

class RightBoundaryTask implements Runnable {
  RightBoundaryTask(SimulateTouchHandler host, CurlRenderer curlRenderer) {
      this.host = host;
      this.curlRender = curlRenderer;
  }

  SimulateTouchHandler host;
  CurlRenderer curlRender;


  @Override
  public void run() {
      host.mAnimationTarget.set(host.mCurlTargetPos);
      RectF r = curlRender.getPageRect(2);
      host.mAnimationTarget.x = r.right;
      Logger.debug("GLSimulateTouchHandler", "右边界值-------------:" + host.mAnimationTarget.x);
  }

}
