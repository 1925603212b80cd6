/*
 * Render task that enables animation, starts the turn animation with the handler's dragged flag,
 * then clears the handler's touch state through finishTouch.
 */
package com.melnetro.android.reader.view.curl2;

import com.melnetro.android.utils.Logger;

class ClickFlipTask implements Runnable {
  ClickFlipTask(SmoothTouchHandler host) {
      this.host = host;
  }

  SmoothTouchHandler host;

  @Override
  public void run() {
      host.host.setAnimate(true);
      host.host.getGLInterpolationHelper().startTurnAnimation(host.dragged);
      Logger.debug("GLSmoothTouchHandler", "点击翻页动画，方向 DIRECTION_LAST   mMoved" + host.dragged);
      host.finishTouch();
  }
}
