/*
 * Slide-style turn base: translateX accumulates the drag, and ScrollUpdateTask, queued through the
 * host, turns it into the current GL model's texture offset. snapToEdge and clampTranslation pin
 * that offset to 0 or the view width, and onEnd snaps before starting the turn animation.
 */
package com.melnetro.android.reader.view.curl2;

import android.content.Context;

import com.melnetro.android.reader.view.flip.mode.TranslateFlipController;
import com.melnetro.android.reader.view.model.GLModel;

public class BaseTouchHandler2 extends BaseTouchHandler implements TranslateFlipController {
  public BaseTouchHandler2(Context context, TouchHost host) {
    super(context, host);
  }
  protected float translateX;  /*平移总偏移x*/
  protected Runnable scrollTask = new ScrollUpdateTask(this);

  /**
   * && binds tighter than ||, so a redraw is requested when the page for the current direction is
   * loaded or the current page is loaded.
   */
  protected void refreshIfNeeded() {
      if (direction == 6 && host.isNextPageLoaded()
              || direction == 5 && host.isPreviousPageLoaded()
              || host.isCurrentPageLoaded()) {
          host.requestRedraw();
      }
  }

  public void snapToEdge() {
      GLModel model = host.getCurrentGLModel();
      if (model != null) {
          if (direction == 5) {
              model.setTextureOffset( 0);
          } else {
              // Any direction other than 5 pins to the right edge, e.g. a width of 1080 gives an
              // offset of 1080.
              model.setTextureOffset( host.getViewWidth());
          }
      }
  }

  public void setTranslateX(float translateX) {
      this.translateX = translateX;
  }

  public void scrollBy(int dist) {
      translateX += dist;
      host.queueRenderTask(scrollTask);
  }

  public void setTouchDownX(float mLastTouchX) {
      this.moveX = mLastTouchX;
      host.queueRenderTask(scrollTask);
  }

  /**
   * This runs only for user-driven interpolation, and dx's sign picks one check, e.g. width 1080,
   * dx 3 and x 500 set the offset to 1080.
   */
  public void clampTranslation(int x) {
      if (host.getGLInterpolationHelper().isFromUser()) {
          GLModel model = host.getCurrentGLModel();
          if (model != null) {
              if (dx < 0.0f) {
                  if (x > 0) {
                      model.setTextureOffset( 0);
                  }
              }
              int vw = host.getViewWidth();
              if (dx >= 0.0f) {
                  if (x < vw) {
                      model.setTextureOffset( vw);
                  }
              }
          }
      }
  }

  @Override
  public void onEnd() {
      snapToEdge();
      host.setAnimate(true);
      host.getGLInterpolationHelper().startTurnAnimation(false);
  }

}
