/*
 * Drives the page-turn slide animation one frame at a time. startTurnAnimation works out how far
 * the page still has to travel from the touch state the Callback reports, and startAnimation
 * starts the Callback's Scroller over that distance. run, posted on the host view, passes each
 * frame's change back through setMoveTouchX, scrollBy and requestRedraw, and calls onTurnFinished
 * once the Scroller stops. movePosition and lastScrollX are shared between the start methods and
 * run, and each start resets them so a new turn does not carry on from the old offsets. Direction
 * 5 means previous page and 6 means next page.
 */
package com.melnetro.android.reader.view.curl;

import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.melnetro.android.reader.PageTurningMode;
import com.melnetro.android.utils.Logger;

/**
 * 翻页动画的动画工具
 */
public class InterpolationHelper implements Runnable {
    /**
     * 这里的surfaceview
     */
    private View view;
    /**
     * 速度采集器
     */
    private VelocityTracker velocityTracker;
    /**
     * 上一次的X轴
     */
    private int lastScrollX;
    /**
     * 移动的位置
     */
    private float movePosition;
    /**
     * 距离
     */
    private float length = 0f;
    /**
     * Records whether the last startTurnAnimation call came from a touch release rather than a
     * click, and isFromUser reads it back.
     */
    private boolean fromUser = false;

    private Callback callback;

    /**
     * The helper reads and changes everything through this interface: touch positions, the page
     * width, the turning mode and the Scroller, plus the frame and finish notifications.
     */
    public interface Callback {
        /**
         * 请求重画
         */
        public void requestRedraw();

        /**
         * 动画结束
         */
        public void onTurnFinished();

        /**
         * 获取翻页模式
         */
        public PageTurningMode getPageTurningMode();

        /**
         * 设置x上的移动触摸点
         * 
         * @param moveTouchX
         *            x上得移动触摸点
         */
        public void setMoveTouchX(float moveTouchX);

        /**
         * 获取moveX
         */
        public float getMoveX();

        /**
         * 获取按下的x点
         * @return mTouchDownX
         */
        public float getDownX();

        /**
         * 获取最后的x点
         * @return getLastX
         */
        public float getLastX();

        /**
         * 获取mDx
         * @return mDx
         */
        public float getDx();

        /**
         * 获取方向
         * @return mScrollDirection
         */
        public int getDirection();

        /**
         * 获取界面宽度
         * @return getViewWidth()
         */
        public int getViewWidth();

        /**
         * 按本次动画移动的距离滚动
         */
        void scrollBy(int distance);

        /**
         * run reads the position of the Scroller that startAnimation started, so this must return
         * the same instance for the whole of one animation.
         */
        Scroller getScroller();
    }

    /**
     * 构造
     * 
     * @param view
     *            宿主View
     */
    public InterpolationHelper(View view, Callback callback) {
        super();
        this.view = view;
        this.callback = callback;
        init();
    }

    /**
     * 基础设置
     */
    private void init() {
        /**
         * 获取速度采集器
         */
        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * 停止异步队列
     */
    private void removeCallbacks() {
        view.removeCallbacks(this);
    }
    /**
     * 开始动画
     * 
     * @param distance
     *            这次移动的距离
     */
    public void animateBy(int distance) {
        // A full width takes a base time of 400, and startAnimation scales that time to the
        // distance given.
        startAnimation(distance, 400);
    }

    /**
     * 开始动画
     * 
     * @param distance
     *            这次移动的距离
     * @param duration
     *            动画时间
     */
    public void startAnimation(int distance, int duration) {
        // A zero distance needs no frames, so the turn ends at once. A release that leaves nothing
        // to move relies on this.
        if (distance == 0) {
            callback.onTurnFinished();
        } else {
            // Drops any run still queued, so two frame loops never advance the same Scroller
            // together.
            removeCallbacks();
            Logger.debug("GLInterpolationHelper", "-------开始覆盖翻页的动画distance：" + distance);
            // run measures each frame against lastScrollX, and the new scroll starts at 0, so the
            // mark must start there too.
            lastScrollX = 0;
            // The Scroller moves from 0 to -distance, so lastScrollX - currX in run has the same
            // sign as distance. The duration scales with the share of the width covered and never
            // drops below 200, and the width must be nonzero because it is the divisor. With width
            // 1080, distance -530 gives 530*400/1080 = 196, which is raised to 200, and distance
            // 1080 gives 400.
            callback.getScroller().startScroll(0, 0, -distance, 0,
                    Math.max(200, Math.abs(distance) * duration / callback.getViewWidth()));
            view.post(this);
        }
    }
    /**
     * 结束动画
     */
    private void finishAnimation() {
        // Stops the Scroller where it is before the host is told that the turn is over.
        callback.getScroller().forceFinished(true);
        callback.onTurnFinished();
    }
    /**
     * 滑动开始
     * @param fromUser 是否是用户触摸产生的
     */
    public void startTurnAnimation(boolean fromUser) {
        this.fromUser = fromUser;
        // With no callback there is nothing to animate or report to, so the call only records
        // fromUser.
        if (callback == null) {
            Logger.debug("GLInterpolationHelper", "监听器为空，覆盖翻页动画直接结束");
            return;
        }
        int distance = 0;
        /**
         * 触屏下去的x点
         */
        final float touchDownX = callback.getDownX();
        /**
         * 最上次触屏的X
         */
        final float lastX = callback.getLastX();
        /**
         * 获取方向，5 上一页，6 下一页
         */
        int directionOfTurn = callback.getDirection();
        /**
         * 界面宽度
         */
        int width = callback.getViewWidth();
        final float dx = callback.getDx();
        /**
         * 向上翻页或者向下翻页
         */
        final int turnPage, changeChapter;
        // changeChapter is an extra 50 added to the leftward distances below in every mode except
        // FADEIN. Those animations go 50 past the edge, while FADEIN stops exactly at it.
        if (callback.getPageTurningMode() == PageTurningMode.FADEIN) {
            changeChapter = 0;
        } else {
            changeChapter = 50;
        }
        // A click turn always covers a full width from a fixed edge. Previous page starts at 0 and
        // moves right by width. Next page starts at width and moves left by width plus
        // changeChapter.
        if(!fromUser){
            turnPage = width;
            if (directionOfTurn == 5) {
                movePosition = 0;
                animateBy(width);
                Logger.debug("GLInterpolationHelper", "点击翻页动画，方向 DIRECTION_LAST");
            } else if(directionOfTurn == 6){
                movePosition = width;
                animateBy(-turnPage - changeChapter);
                Logger.debug("GLInterpolationHelper", "点击翻页动画，方向 DIRECTION_NEXT");
            }else {
                Logger.debug("GLInterpolationHelper", "动画过程没有指定方向，动画结束");
                callback.onTurnFinished();
            }
        } else{
            // On release for next page, a last move to the left (dx < 0) completes the turn. The
            // finger has already covered down - last, so the remainder is (down - last) - width.
            // With down 900, last 300 and width 1080, that gives 600 - 1080 - 50 = -530 outside
            // FADEIN.
            if (directionOfTurn == 6) {
                // 看往左还是往右动了
                if (dx < 0) {
                    if (touchDownX - lastX > 0) {// 先往左动，再往右动，则需将鼠标点设置为相等的距离
                        distance = (int) (touchDownX - lastX) - width;
                    } else {// 当前距离，直接回弹不跨页
                        distance = (int) (-width + touchDownX - lastX);
                    }
                    distance = distance - changeChapter;
                    Logger.debug("GLInterpolationHelper", "-------开始翻下一页 的动画"
                            + "  非回滚 distance：" + distance + "   dx:" + dx);
                } else {
                    // A last move to the right cancels, and the page slides back right by the
                    // amount dragged. If the finger ended at or right of its down point, distance
                    // stays 0 and startAnimation ends the turn at once.
                    if(touchDownX - lastX > 0){
                        // 往左动了，但是松手后回滚
                        distance = (int) (touchDownX - lastX);
                    }
                    Logger.debug("GLInterpolationHelper", "-------开始翻下一页 的动画" +
                            "  回滚 distance：" + distance + "   dx:" + dx);
                }
            } else if (directionOfTurn == 5) {
                Logger.debug("GLInterpolationHelper", "-------开始翻上一页");
                // For previous page, a last move left cancels by sliding back past 0: lastX 400
                // gives -400 - 50 = -450 outside FADEIN. Otherwise the rest of the width is
                // covered: lastX 400 with width 1080 gives 680.
                if (dx < 0) {// 回滚
                    distance = (-(int) lastX) - changeChapter;
                    Logger.debug("GLInterpolationHelper", "-------开始翻上一页" + "   回滚distance：" + distance);
                } else {
                    distance = width - (int) lastX;
                    Logger.debug("GLInterpolationHelper", "-------开始翻上一页   distance：" + distance);
                }
            }
            // Frames continue from the current touch point. A direction other than 5 or 6 leaves
            // distance at 0, which ends the turn.
            movePosition = callback.getMoveX();
            animateBy(distance);
        }
    }
    @Override
    public void run() {
        // Only SMOOTH and FADEIN are animated here, and any other mode finishes on the first
        // frame.
        PageTurningMode pageTurningMode = callback.getPageTurningMode();
        if (pageTurningMode == PageTurningMode.SMOOTH
                || pageTurningMode == PageTurningMode.FADEIN) {
            /**
             * 滚动是否正在进行中，返回true,否则返回false。
             */
            boolean scrollerTurning = callback.getScroller().computeScrollOffset();
            /**
             * 返回调用forceFinished时的X轴位置或则getFinalX
             */
            int newScrollX = callback.getScroller().getCurrX();
            /*
             * 这次滑动的距离 因为初始时候有偏移所以多偏移了这么多
             */
            int deltaX = lastScrollX - newScrollX;
            if (deltaX != 0) {
                movePosition = movePosition + deltaX;
                // The touch point passed to the host is kept within 0..width. movePosition itself
                // may overshoot by changeChapter, and scrollBy still receives the whole delta.
                if (movePosition < 0) {
                    callback.setMoveTouchX(0);
                } else if (movePosition > callback.getViewWidth()) {
                    callback.setMoveTouchX(callback.getViewWidth());
                } else {
                    callback.setMoveTouchX(movePosition);
                }
                callback.scrollBy(deltaX);
                callback.requestRedraw();
            }
            // The loop reposts itself while the Scroller still reports motion, and lastScrollX is
            // advanced only on those frames.
            if (scrollerTurning) {
                // 标记
                lastScrollX = newScrollX;
                // 开启循环
                view.post(this);
            } else {// finish
                finishAnimation();
            }
        } else {
            finishAnimation();
        }
    }

    public boolean isFromUser() {
        return fromUser;
    }
}
