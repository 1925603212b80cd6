/*
 * Touch handling for the fade-out page turn. A down resets the translation and starts a gesture.
 * The first move past the touch slop fixes the direction from the sign of dx and loads that page.
 * An up or cancel either resolves a tap into a click action or ends the turn through onEnd. The
 * release leaves the handler idle, and while a gesture is being turned back from the first page,
 * its remaining events are swallowed.
 */
package com.melnetro.android.reader.view.curl2;

import android.content.Context;
import android.view.MotionEvent;

import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.view.ClickAction;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.utils.Logger;

/**
 * 翻页动画淡出效果
 */
public class FadeOutTouchHandler extends BaseTouchHandler2 {

    public FadeOutTouchHandler(Context c, TouchHost host) {
        super(c, host);
    }

    @Override
    protected Boolean onTouchEvent(MotionEvent event) {
        curX = event.getX();
        curY = event.getY();

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {// 摸上去
            ReaderModel readerModel = host.getReaderModel();
            idle = false;
            translateX = 0.0f;
            atFirstPage = readerModel.isFirstPage();
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {// 抬起
            // Hyperlinks get the first chance at a tap, and the tap is then resolved at the down
            // point by clampX.
            lastX = clampX(event.getX());
            lastY = event.getY();
            if (!dragged) {
                cancelling = false;
                // 点击超链接，尝试处理
                if (handleTextClick(curX, curY)) {
                    idle = true;
                    return true;
                }
                int width = host.getViewWidth();
                int height = host.getViewHeight();
                ClickAction clckAction = ReaderUtils.resolveClickAction((int) lastX, (int) lastY, width, height);
                handleClickAction(clckAction);
                // On the first page, a previous-page tap ends the gesture with false, without
                // onEnd or an invalidate request.
                if (clckAction == ClickAction.PREV_PAGE && atFirstPage) {
                    idle = true;
                    return false;
                }
                refreshIfNeeded();
            }
            final boolean curPageLoaded = host.isCurrentPageLoaded();
            // onEnd finishes the turn when the current page is loaded, or when the page on the far
            // side is loaded: the previous page while turning next, or the next page while turning
            // previous. A previous-page turn on the first page is dropped instead.
            final boolean hasPreViewPage = host.isPreviousPageLoaded() && direction == 6;
            final boolean hasNextPage = host.isNextPageLoaded() && direction == 5;
            if (curPageLoaded || hasPreViewPage || hasNextPage) {
                if (direction == 5 && atFirstPage) {
                    readyForTouch = true;
                    idle = true;
                    return false;
                }
                onEnd();
            }
            readyForTouch = true;
            host.setNeedInvalidate(true);
            idle = true;
            dragged = false;
            break;
        }
        case MotionEvent.ACTION_MOVE: {// 滑动进行中
            if (!locked && !hitFirst && !hitSecond) {
                int dragBy = host.getTouchSlop();
                // handleCommonAction has already set moveX and moveY for this same event. A drag
                // starts once they leave the down point by more than the touch slop on either
                // axis.
                if (Math.abs(downX - moveX) > dragBy || Math.abs(downY - moveY) > dragBy) {
                    dragged = true;
                }
                if (dragged) {
                    // dx is the movement since the previous event, because onTouch updates prevX
                    // when this method returns null. A negative dx means a next-page turn.
                    dx = curX - prevX;
                    // dx小于0向下翻页，否则向上翻页
                    final int direction = dx < 0 ? 6 : 5;
                    // readyForTouch makes the direction choice and the page load happen once per
                    // gesture. Later moves only update dx.
                    if (readyForTouch) {
                        setDirection(direction);
                        // Turning back from the first page ends the gesture at once and notifies
                        // the view callback. Because idle is now true, the remaining moves are
                        // swallowed.
                        if (direction == 5 && atFirstPage) {
                            Logger.debug("GLFadeOutTouchHandler", "-------翻到首页并继续翻上一页-------");
                            ViewCallback viewCallback = host.getReaderBusiness();
                            if (viewCallback != null) {
                                viewCallback.onTouchDown();
                            }
                            prevX = curX;
                            prevY = curY;
                            dragged = false;
                            idle = true;
                            return true;
                        }
                        // lastDx keeps the starting dx so that updateCancel can compare against
                        // it.
                        lastDx = dx;
                        loadPageData();
                        readyForTouch = false;
                    }
                }
            }
            break;
        }
        }
        return null;
    }
}
