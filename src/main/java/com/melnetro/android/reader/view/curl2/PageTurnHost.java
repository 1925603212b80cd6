/*
 * Contract a page-turn view offers its handlers: bitmaps and load flags for the previous, current
 * and next pages, view size, touch slop and left or right zone tests, redraw, invalidate and
 * render-task queueing, animation state and end-of-turn callbacks.
 */
package com.melnetro.android.reader.view.curl2;

import android.graphics.Bitmap;

import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.model.ReaderModel;

/**
  * 屏幕宿主
 */
public interface PageTurnHost {
  ViewCallback getReaderBusiness();

  void setPageBitmap(Bitmap bitmap,boolean b);

  void setPreviousPageLoaded(boolean b);

  void queueRenderTask(Runnable scrollTask);

  void requestRedraw();

  int getBgColor();

  void setNeedInvalidate(boolean b);

  void setAnimate(boolean b);

  void finishAnimation();

  void setNextPageLoaded(boolean b);

  boolean isFirstPage();

  boolean isCurrentPageLoaded();

  boolean isPreviousPageLoaded();

  boolean isNextPageLoaded();

  ReaderModel getReaderModel();

  int getViewHeight();

  int getViewWidth();

  void resetState();

  void onPageTurnEnd();

  boolean isInLeftZone(float downX,float downY);

  boolean isInRightZone(float downX,float downY);

  int getViewMode();

  int getTouchSlop();

  boolean isAnimating();
}
