/*
 * Touch handling for the page turn without an animation effect. The first move past the touch slop
 * picks the direction from dx and loads that page, each dragged move requests a redraw, and a
 * release turns a tap into a click action. On events that run to the end, it records prevX and
 * prevY itself. The release leaves the handler idle, ready and undragged, except on the early
 * returns.
 */
package com.melnetro.android.reader.view.curl2;

import android.content.Context;
import android.view.MotionEvent;

import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.ClickAction;
import com.melnetro.android.utils.Logger;

/**
 * 静默滑动效果回调
 */
public class NoEffectTouchHandler extends BaseTouchHandler {
    public NoEffectTouchHandler(Context c, TouchHost host) {
        super(c, host);
    }

    @Override
    protected Boolean onTouchEvent(MotionEvent event) {
        curX = event.getX();
        curY = event.getY();

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {// 摸上去
            Logger.debug("GLNoEffectTouchHandler", "requestRender--------上下翻页 down");
            idle = false;
            atFirstPage = host.isFirstPage();
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {// 抬起
            // Hyperlinks are tried first, and a tap is then resolved at the down point chosen by
            // clampX.
            lastX = clampX(event.getX());
            lastY = event.getY();
            if (!dragged) {
                cancelling = false;
                // 处理超链接功能
                if (handleTextClick(curX, curY)) {
                    idle = true;
                    return true;
                }
                int width = host.getViewWidth();
                int height = host.getViewHeight();
                ClickAction clckAction = ReaderUtils.resolveClickAction((int) lastX, (int) lastY, width, height);
                handleClickAction(clckAction);
            }
            final boolean curPageLoaded = host.isCurrentPageLoaded();
            final boolean hasPreView =
                    host.isPreviousPageLoaded() && direction == 6;
            final boolean hasNext =
                    host.isNextPageLoaded() && direction == 5;

            // This check matters only for dropping a previous-page release on the first page. That
            // case returns false before the invalidate request and without resetting readyForTouch
            // or dragged.
            if (curPageLoaded || hasPreView || hasNext) {
                if (direction == 5 && atFirstPage) {
                    idle = true;
                    return false;
                }
            }
            host.setNeedInvalidate(true);
            idle = true;
            readyForTouch = true;
            dragged = false;
            break;
        }
        case MotionEvent.ACTION_MOVE: {// 滑动进行中
            // 开始进行滑动
            if (!locked && !hitFirst && !hitSecond) {
                int dragBy = host.getTouchSlop();
                if (Math.abs(downX - moveX) > dragBy || Math.abs(downY - moveY) > dragBy) {
                    // dx is refreshed only on moves that are currently beyond the slop. A dragged
                    // finger that comes back near its down point keeps its last dx.
                    dragged = true;
                    dx = curX - prevX;
                }

                if (dragged) {
                    if (readyForTouch) {
                        // dx小于0向下翻页，否则(包括0)向上翻页
                        int direction = dx < 0 ? 6 : 5;
                        // For example, dx -8 chooses 6. Once chosen, the direction holds for the
                        // rest of the gesture because readyForTouch is then false.
                        setDirection(direction);
                        Logger.debug("GLNoEffectTouchHandler",
                                "---------handleSimulate---------------mScrollDirection:" + direction);

                        // Turning back from the first page notifies the view callback and returns
                        // false. Because idle is now true, the remaining moves are swallowed.
                        if (direction == 5 && atFirstPage) {
                            Logger.debug("GLNoEffectTouchHandler", "-------翻到首页并继续翻上一页-------");
                            ViewCallback readerBusiness = host.getReaderBusiness();
                            if (readerBusiness != null) {
                                readerBusiness.onTouchDown();
                            }
                            prevX = curX;
                            prevY = curY;
                            idle = true;
                            dragged = false;
                            return false;
                        }
                        lastDx = dx;
                        loadPageData();
                        readyForTouch = false;
                    }
                    // Every dragged move asks for a redraw, including moves after the direction
                    // has been fixed.
                    host.requestRedraw();
                }
            }
            break;
        }
        default:
            break;
        }
        // Setting prev here makes the next dx measure one event's movement. onTouch then repeats
        // the copy with the same values.
        prevX = curX;
        prevY = curY;
        return null;// 回调的手势监听暂时都不需要将事件拦截
    }
}
