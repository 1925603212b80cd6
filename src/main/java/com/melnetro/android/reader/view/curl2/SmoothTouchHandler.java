/*
 * Turns touch events into a sliding page turn. A down clears translateX and notes whether the
 * reader is on the first page. Moves past the slop become a drag that grows translateX, picks the
 * direction and loads page data once per gesture, then queues the scroll task. Release of the
 * primary pointer resolves a tap or, by which pages are loaded, queues a turn animation or a
 * reset. finishTouch alone in this class sets readyForTouch back to true.
 */
package com.melnetro.android.reader.view.curl2;

import android.content.Context;
import android.view.MotionEvent;

import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.ClickAction;
import com.melnetro.android.reader.view.model.GLModel;
import com.melnetro.android.utils.Logger;

/**
 * 平滑翻页
 */
public class SmoothTouchHandler extends BaseTouchHandler2 {

  public SmoothTouchHandler(Context context, TouchHost host) {
    super(context, host);
  }

  @Override
  protected Boolean onTouchEvent(MotionEvent me) {
    curX = me.getX();
    curY = me.getY();

    switch (me.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        idle = false;
        translateX = 0.0f;
        /*判断是否第一页*/
        atFirstPage = host.getReaderModel().isFirstPage();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (!locked && hitFirst == false && hitSecond == false) {

          /*判断点击事件是否结束*/
          int touchSlop = host.getTouchSlop();
          // The drag starts once moveX or moveY is more than the slop from the down point, e.g. a
          // slop of 8 and a 10 px shift.
          if (Math.abs(downX - moveX) > touchSlop || Math.abs(downY - moveY) > touchSlop) {
            dragged = true;
          }
          if(dragged){
            if (curX != prevX) {
              dx = curX - prevX; //每次偏移量
            }
            translateX += dx; //总偏移量，每次增加
            // readyForTouch limits direction choice and page loading to the first drag move of a
            // gesture. A dx of -12 means toNext, so the direction is 6.
            if (readyForTouch) {
              boolean toNext = dx < 0;
              // 6：向后翻页，5：向前翻页
              setDirection(toNext ? 6 : 5);
              // A backward drag on the first page calls the business callback, clears the drag and
              // returns true without loading or scrolling.
              if (toNext == false && atFirstPage == true) {
                Logger.debug("GLSmoothTouchHandler", "-------翻到首页并继续翻上一页-------");
                ViewCallback business = host.getReaderBusiness();
                if (business != null) {
                  business.onTouchDown();
                }
                prevX = curX;
                prevY = curY;
                dragged = false;
                idle = true;
                return true;
              }

              /*加载图片*/
              lastDx = dx;
              loadPageData();
              readyForTouch = false;

            }
            host.queueRenderTask(scrollTask);
            refreshIfNeeded();
            Logger.debug("GLSmoothTouchHandler", "requestRender--------move----------------5 "
                    + "translateX："+ translateX);
          }
        }
        break;
      }
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
       /*重置事件*/
        Logger.debug("GLSmoothTouchHandler", "distance------------me.getActionIndex():" + me.getActionIndex());
        // A second pointer lifting has index 1 and is ignored, so only the primary pointer ends
        // the gesture.
        if(me.getActionIndex() == 1){ //多点触控时不执行后面事件处理
          Logger.debug("GLSmoothTouchHandler", "me.getActionIndex() == 1   时决定distance大小的值mLastTouchX："+ lastX);
          break;
        }else{
          if (dragged) {
            updateCancel();
          }
          lastX = clampX(me.getX()); //限定X轴左右范围
          lastY = me.getY();
          Logger.debug("GLSmoothTouchHandler", "决定distance大小的值mLastTouchX："+ lastX);

          final int width = host.getViewWidth();
          final int height = host.getViewHeight();
          // For a tap, text clicks are consumed first. Then the release point maps to a click
          // action that jumps the offset to the width for NEXT_PAGE or to 0 for PREV_PAGE.
          // PREV_PAGE on the first page returns false.
          if (dragged == false) {
                cancelling = false;
                if (handleTextClick(curX, curY)) {
                  idle = true;
                  return true;
                }
                ClickAction action = ReaderUtils.resolveClickAction((int) lastX, (int) lastY,
                        width, height);
                handleClickAction(action);

                GLModel model = host.getCurrentGLModel();
                if (model != null) {
                  if (action == ClickAction.NEXT_PAGE){
                    model.setTextureOffset( width);
                  } else if (action == ClickAction.PREV_PAGE) {
                    if(atFirstPage){
                      idle = true;
                      return false;
                    }
                    model.setTextureOffset( 0);
                  }
                }
                refreshIfNeeded();
            }

            // Animate when the current page is loaded or the page in the drag direction is loaded.
            // Otherwise a drag snaps back through SmoothResetTask and a tap finishes at once.
            final boolean cache = host.isCurrentPageLoaded();

            boolean haveNext = host.isNextPageLoaded();
            boolean havePre = host.isPreviousPageLoaded();
            //判断最后离开是否完成
            if (cache || haveNext && direction == 6 || havePre &&
                    direction == 5) {
              //点击自动翻页动画
              if (direction == 5 && atFirstPage) {
                idle = true;
                return false;
              }
              host.queueRenderTask(new ClickFlipTask(this));
            }else {
              if (dragged) {

                //复原到原始状态
                host.queueRenderTask(new SmoothResetTask(this));
              }else {
                finishTouch();
              }
            }
          }

        break;
      }
    }
    // Events that reach the end return null, distinct from the true or false of the early exits.
    return null;
  }


  final void finishTouch() {
    host.setNeedInvalidate(true);
    idle = true;
    readyForTouch = true;
    dragged = false;
  }
}
