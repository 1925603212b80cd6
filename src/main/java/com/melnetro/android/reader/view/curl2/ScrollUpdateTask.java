/*
 * Render task that applies BaseTouchHandler2's drag state to the current GL model's texture
 * offset, and does nothing when there is no model.
 */
package com.melnetro.android.reader.view.curl2;

import com.melnetro.android.reader.view.model.GLModel;

class ScrollUpdateTask implements Runnable {
  ScrollUpdateTask(BaseTouchHandler2 handler) {
      this.handler = handler;
  }

  BaseTouchHandler2 handler;

  @Override
  public void run() {
      GLModel model = handler.host.getCurrentGLModel();
      if (model != null) {
          boolean cached = handler.host.isCurrentPageLoaded();
          boolean hasNext = handler.host.isNextPageLoaded();
          boolean hasPre = handler.host.isPreviousPageLoaded();
          boolean animated = handler.host.isAnimating();

          // Each branch runs when its neighbour page or the current page is loaded, or when no
          // animation is running. Going back uses moveX directly. Going forward uses the width
          // plus translateX, capped at the width: with 1080, -300 gives 780 and 50 gives 1080.
          if (handler.direction == 5 && (hasPre || cached || !animated)) {
              model.setTextureOffset( handler.moveX);
          } else if (handler.direction == 6 && (hasNext || cached
                  || !animated)) {
              int vw = handler.host.getViewWidth();
              if (handler.translateX > 0.0f) {
                  model.setTextureOffset( vw);
              } else {
                  model.setTextureOffset( vw + handler.translateX);
              }
          }
      }
  }

}
