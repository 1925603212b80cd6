/*
 * ViewPager that decides who owns touch gestures: itself, its parent, or scrolling content inside
 * its pages. On every event it first tells the parent not to intercept. While the current page's
 * ScrollListener says it can scroll, or the pager is on its first page, it locks a direction from
 * the first non-zero move. It then hands interception back to the parent for an upward vertical
 * drag, or, on the first page only, for a rightward horizontal drag. The direction state and the
 * last touch point persist across events and are reset on up or cancel.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.melnetro.android.utils.CommonUtils;

/**
 * 修复其它滚动（例如RecycleView）和ViewPager之间的冲突
 */
public class FixedConflictViewPager extends ViewPager {
 
    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_HORIZONTAL = 1;
    private static final int DIRECTION_VERTICAL = 2;
 
    /**
     * Direction locked for the current gesture; it stays NONE when the first move was neither a
     * clear upward drag nor a clear rightward drag.
     */
    private int scrollDirection = DIRECTION_NONE;
 
    /**
     * Coordinates of the previous event, used for the per-event deltas; they are updated only at
     * the end of the tracking branch.
     */
    private float lastX;
    private float lastY;
 
    private boolean directionLocked = false;

    private ScrollListener scrollListener;
 
    public FixedConflictViewPager(Context context) {
        super(context);
    }
 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // allowCache comes from the listener that SlideArticleDetailState.bindPageListener sets to
        // the current page; when neither it nor the first-page condition holds, the parent is
        // simply told not to intercept.
        boolean allowCache = scrollListener != null && scrollListener.canScroll();
        boolean isFirstPage = getCurrentItem() == 0;
        if (allowCache || isFirstPage) {
            float currentX = event.getX();
            float currentY = event.getY();
 
            getParent().requestDisallowInterceptTouchEvent(true);
 
            float deltaX;
            float deltaY;
 
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
 
                case MotionEvent.ACTION_MOVE:
 
                    deltaX = Math.abs(currentX - lastX);
                    deltaY = Math.abs(currentY - lastY);
 
                    if (CommonUtils.floatEquals(deltaY, 0.0F) && CommonUtils.floatEquals(deltaX, 0.0F)) {
                        // 没有移动，直接分发事件到子View即可
                        break;
                    }
 
                    // 如果之前没有确定方向，则进行方向判定
                    if (!directionLocked) {
                        // "Up" means lastY is greater than currentY. For example, moving from
                        // y=500 to y=470 with an x change of 5 gives deltaY 30 > deltaX 5 and
                        // locks VERTICAL. The lock is set after the first non-zero move even when
                        // neither branch matches.
                        if (deltaY > 0 && (lastY - currentY) > 0 && deltaY > deltaX) { // Up Event
                            scrollDirection = DIRECTION_VERTICAL;
                        } else if (deltaX > 0 && (currentX - lastX) > 0 && deltaX > deltaY) {
                            scrollDirection = DIRECTION_HORIZONTAL;
                        }
 
                        directionLocked = true;
                    }
 
                    // 纵向上滑时，允许父级拦截事件
                    if (allowCache && deltaY > 0 && (lastY - currentY) > 0
                            && deltaY > deltaX && scrollDirection == DIRECTION_VERTICAL) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
 
                    // 如果是viewPager横向滚动，则不要让子类处理
                    if (isFirstPage && deltaX > 0 && (currentX - lastX) > 0 && deltaX > deltaY && scrollDirection
                            == DIRECTION_HORIZONTAL) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
 
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 滑动结束，还原方向锁
                    directionLocked = false;
                    scrollDirection = DIRECTION_NONE;
                    break;
                default:
                    break;
            }
 
            lastX = currentX;
            lastY = currentY;
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event still goes through the normal ViewPager dispatch; only the parent's
        // permission to intercept changes.
        return super.dispatchTouchEvent(event);
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        /**
         * 是否需要缓存
         * @return true缓存滚动事件，父级View不再处理
         */
        boolean canScroll();
    }
}
