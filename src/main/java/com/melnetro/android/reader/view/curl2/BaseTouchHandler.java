/*
 * Base touch state machine for the page-turn views. onTouch filters each MotionEvent through
 * handleCommonAction, which records the down point, the side-zone hits and moveX, and then passes
 * the event to the subclass's onTouchEvent. Subclasses share the protected fields as per-gesture
 * state. idle is false between down and release, readyForTouch stays true until a drag has chosen
 * a direction and loaded a page, and dragged marks movement past the touch slop. direction is 4
 * for none or menu, 5 for previous page and 6 for next page. The click and drag paths both set it,
 * and loadPageData asks the ReaderModel for the matching page.
 */
package com.melnetro.android.reader.view.curl2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.model.DownloadInfo;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.view.CancelType;
import com.melnetro.android.reader.view.ClickAction;
import com.melnetro.android.utils.Logger;

/**
 * 触屏回调基础类
 * 一般在surfaceview中用到,自定义手势监听
 */
public class BaseTouchHandler {
    /**
     * 这里是否锁定持续动画执行
     */
    protected boolean locked;
    /**
     * 用于判断是否为第一次触屏
     */
    protected boolean readyForTouch = true;
    /**
     * 按下时是否落在左侧区域
     */
    protected boolean hitFirst;
    /**
     * 按下时是否落在右侧区域
     */
    protected boolean hitSecond;
    /**
     * 是否拖动了点
     */
    protected boolean dragged;
    /**
     * 执行状态，和adapter的idle一样的
     */
    protected boolean idle = true;
    /**
     * mTouchDownX 手指放下的时候X的位置
     */
    protected float downX;

    /**
     * 预备移动到的move位置
     */
    protected float moveX;
    /**
     * moveX and moveY hold the latest move position. They are updated only while the handler is
     * not locked and no side zone was hit, and both the slop test and clampX read them.
     */
    protected float moveY;
    /**
     * mTouchDownY 手指放下的时候Y的位置
     */
    protected float downY;

    /**
     * mDx 请求的的动画的大小
     */
    protected float dx;
    protected float dy;
    /**
     * 开始翻页时的dx
     */
    protected float lastDx;
    /**
     * 取消还是下一页
     */
    protected boolean cancelling = false;

    /**
     * 翻页方向：4 无方向(菜单)，5 上一页，6 下一页
     */
    protected int direction = 4;
    /**
     * 动画过程中前一个状态的X
     */
    protected float lastX;
    /**
     * 动画过程中前一个状态的XY
     */
    protected float lastY;
    /**
     * 当前触摸点
     */
    protected float curX;
    protected float curY;
    /**
     * prevX and prevY hold the previous event's position. onTouch copies cur into prev after a
     * subclass returns null, so curX - prevX is the movement since the last event.
     */
    protected float prevX;
    protected float prevY;

    protected Context mContext;

    /**
     * Supplies page bitmaps, loaded flags, zone tests, sizes and the ReaderModel. Every
     * reader-side decision goes through it.
     */
    protected TouchHost host;
    /**
     * 用于判断是否在首页，很多地方相当于判断第一页不处理
     */
    protected boolean atFirstPage;

    /**
     * 充值按钮的绘制大小和位置
     */
    private RectF payButtonRect;

    public BaseTouchHandler(Context ctx, TouchHost host) {
        this.mContext = ctx;
        this.host = host;
    }

    /**
     * Returns whether the event was consumed. While a loaded page is animating and no gesture is
     * in progress, the event is swallowed with no further work. Outside an animation, a non-null
     * defaultResult lets the event pass with false. A subclass that keeps the base defaultResult
     * therefore reaches onTouchEvent only while the host reports an animation.
     */
    public boolean onTouch(View view, MotionEvent event) {
        boolean isTouchIntercept = true;
        boolean curPageLoaded = host.isCurrentPageLoaded();
        boolean isAnimating = host.isAnimating();
        // 章节正在加载
        if (curPageLoaded && isAnimating && idle) {
            Logger.debug("BaseGLTouchHandler", "--------加载章节过程中屏蔽点击");
        } else if (!isAnimating && defaultResult() != null) {
            isTouchIntercept = false;
        } else if (handleCommonAction(event)) {
            Logger.debug("BaseGLTouchHandler", "--------handleCommonAction屏蔽点击");
        } else {
            Boolean result = onTouchEvent(event);
            // A null result means the subclass made no decision. The event stays consumed, and the
            // current point becomes the previous one for the next dx.
            if (result != null) {
                isTouchIntercept = result;
            } else {
                prevX = curX;
                prevY = curY;
            }
        }
        return isTouchIntercept;
    }

    /**
     * Returning null instead sends events outside an animation on to handleCommonAction and
     * onTouchEvent.
     */
    protected Boolean defaultResult() {
        return true;
    }

    /**
     * 对onTouchEvent事件中的操作更新取消
     */
    protected void updateCancel() {
        // A cancel is marked when dx changes sign against lastDx, the dx when the turn began.
        // Going from zero or rightward to leftward cancels a previous-page turn, and going from
        // leftward to zero or rightward cancels a next-page turn. The model is told which one to
        // stop composing. For example, lastDx 12 followed by dx -3 sends CANCEL_TURN_PRE.
        ReaderModel model = host.getReaderModel();
        if (lastDx >= 0 && dx < 0) {
            cancelling = true;
            model.cancelCompose(CancelType.CANCEL_TURN_PRE);
        } else if (lastDx < 0 && dx >= 0) {
            cancelling = true;
            model.cancelCompose(CancelType.CANCEL_TURN_NEXT);
        } else {
            cancelling = false;
        }
    }

    /**
     * Subclass hook. The base returns null, which onTouch treats as consumed with no decision.
     */
    protected Boolean onTouchEvent(MotionEvent event) {
       return null;
    }

    /**
     * Returns true when the event should stop here. A down starts a gesture: idle goes false, the
     * first-page flag and down point are captured, and a hit in either side zone passes the
     * current bitmap to the host. An up or cancel while idle is swallowed, as is one that
     * handleRelease handled. Moves are swallowed while idle, so once a subclass ends a gesture
     * early, its remaining moves are ignored.
     */
    private boolean handleCommonAction(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {// 摸上去
            idle = false;
            ReaderModel readerModel = host.getReaderModel();
            atFirstPage = host.isFirstPage();
            downX = event.getX();
            downY = event.getY();

            Logger.debug("BaseGLTouchHandler", "决定distance大小的值mTouchDownX：" + downX);
            payButtonRect = readerModel.getPageInfo().getRect("pay_button_key");
            hitFirst = host.isInLeftZone(downX, downY);
            hitSecond = host.isInRightZone(downX, downY);
            if (hitFirst || hitSecond) {
                host.setPageBitmap(host.getCurrentBitmap(), true);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {// 抬起
            if (idle) {
                return true;
            }
            if (handleRelease(event, false)) {
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (idle) {
                Logger.debug("BaseGLTouchHandler", "isWhole---------handleCommonAction---------------4");
                return true;
            }
            if (!locked && !hitFirst && !hitSecond) {
                moveX = event.getX();
                moveY = event.getY();
            }
            break;
        }

        default:
            break;
        }
        return false;
    }

    protected boolean isOnButton() {
        return hitFirst || hitSecond;
    }

    /**
     * Acts only when the down landed in a side zone, and returns true exactly then. Both cancel
     * values take the same steps. The current bitmap goes back to the host with the cancel flag,
     * and the zones are tested again at the release point. A left-zone release resets the host, a
     * right-zone release finishes its animation, and every such release ends the gesture as idle
     * and ready with dragged cleared.
     */
    protected boolean handleRelease(MotionEvent event, boolean cancel) {
        {
            boolean onButton = false;
            float x = event.getX();
            float y = event.getY();

            if (isOnButton()) {
                if (cancel) {
                    onButton = true;
                    Bitmap currentBitmap = host.getCurrentBitmap();
                    host.setPageBitmap((currentBitmap), cancel);

                    hitFirst = host.isInLeftZone(x, y);
                    if (hitFirst) {
                        host.resetState();
                        readyForTouch = true;
                        dragged = false;
                        idle = true;
                    } else {
                        hitSecond = host.isInRightZone(x, y);
                        if (hitSecond) {
                            host.finishAnimation();
                            idle = true;
                            readyForTouch = true;
                            dragged = false;
                        } else {
                            idle = true;
                            readyForTouch = true;
                            dragged = false;
                        }
                    }
                } else {
                    onButton = true;
                    Bitmap currentBitmap = host.getCurrentBitmap();
                    host.setPageBitmap((currentBitmap), cancel);
                    hitFirst = host.isInLeftZone(x, y);
                    if (hitFirst) {// 拖到结尾
                        host.resetState();
                        readyForTouch = true;
                        dragged = false;
                        idle = true;
                    } else {
                        hitSecond = host.isInRightZone(x, y);
                        if (hitSecond) {
                            host.finishAnimation();
                            idle = true;
                            readyForTouch = true;
                            dragged = false;
                        } else {
                            idle = true;
                            readyForTouch = true;
                            dragged = false;
                        }
                    }
                }
            }
            boolean retVal = false;
            if (onButton) {
                retVal = true;
            }
            return retVal;
        }
    }

    /**
     * 修正抬起时的X坐标：未拖动时取按下点，与move位置相差较大时取move位置
     */
    protected float clampX(float clampedX) {
        // Returns the down point for a tap, so the click zone is resolved from where the finger
        // went down. After a drag, x is kept if it differs from moveX by less than 10 and replaced
        // by moveX otherwise. With moveX 500, x 505 stays 505 and x 530 becomes 500.
        if (!dragged) {
            clampedX = downX;
        } else {
            // 与move位置相差不小于10时使用move位置
            if (!(Math.abs(clampedX - moveX) < 10)) {
                clampedX = moveX;
            }
        }
        return clampedX;
    }

    /**
     * 设置是否可以触屏
     * 
     * @param readyForTouch
     *            the readyForTouch to set
     */
    public void setReadyForTouch(boolean readyForTouch) {
        this.readyForTouch = readyForTouch;
    }

    public float getMoveX() {
        return moveX;
    }

    /**
     * 获取手指放下的时候X的位置
     */
    public float getDownX() {
        return downX;
    }

    public float getLastX() {
        return lastX;
    }

    public float getLastY() {
        return lastY;
    }

    public float getDx() {
        return dx;
    }

    public boolean isDragged() {
        return dragged;
    }

    public boolean isCancelling() {
        return cancelling;
    }

    public boolean isIdle() {
        return idle;
    }

    public void end() {
        onEnd();
    }

    protected void onEnd() {
        ;
    }

    public void reset() {
        // Returns to no direction, so isTurningNext and isTurningPrevious both report false
        // afterwards.
        direction = 4;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * 是否向下翻页
     * 
     * @return true or false
     */
    public boolean isTurningNext() {
        return direction == 6;
    }
    /**
     * 是否向上翻页
     * 
     * @return true or false
     */
    public boolean isTurningPrevious() {
        return direction == 5;
    }

    protected void loadPageData() {
        // Clears the loaded flag of the target page before asking the model for it. Direction 4
        // loads nothing.
        Logger.debug("BaseGLTouchHandler", "加载数据 -- 方向：" + direction);
        ReaderModel readerModel = host.getReaderModel();
        if (direction == 6) {
            host.setNextPageLoaded(false);
            readerModel.nextPage();
        } else if (direction == 5) {
            host.setPreviousPageLoaded(false);
            readerModel.prevPage();
        }
    }

    /**
     * 点击外部控制翻页方向的回调
     * @param clickAction
     */
    public void onClick(ClickAction clickAction) {
        // Only sets the direction and requests no page, unlike handleClickAction. A null action,
        // or one outside the three handled, keeps the current direction.
        if (clickAction != null) {
            setDirectionFromClick(clickAction);
        }
    }
    /**
     * 设置翻页方向
     * @param clickAction
     */
    private void setDirectionFromClick(ClickAction clickAction) {
        int direction = this.direction;
        if (clickAction == ClickAction.NEXT_PAGE) {
            direction = 6;
        } else if (clickAction == ClickAction.MENU) {
            direction = 4;
        } else if (clickAction == ClickAction.PREV_PAGE) {
            direction = 5;
        }
        setDirection(direction);
    }

    public void handleClickAction(ClickAction clickAction) {
        // Sets the direction and clears the matching loaded flag. It then reports a menu tap to
        // the view callback, or asks the model for the next or previous page. A null or other
        // action does neither.
        if (clickAction == ClickAction.NEXT_PAGE) {
            setDirection(6);
            host.setNextPageLoaded(false);
        } else if (clickAction == ClickAction.MENU) {
            setDirection(4);
        } else if (clickAction == ClickAction.PREV_PAGE) {
            host.setPreviousPageLoaded(false);
            setDirection(5);
        }

        if (clickAction == ClickAction.MENU) {
            ViewCallback viewCallback = host.getReaderBusiness();
            if (viewCallback != null) {
                viewCallback.onTouchUp();
            }
        } else {
            ReaderModel readerModel = host.getReaderModel();
            if (clickAction == ClickAction.NEXT_PAGE) {
                readerModel.nextPage();
            } else if (clickAction == ClickAction.PREV_PAGE) {
                readerModel.prevPage();
            }
        }
    }

    /**
     * No-op hook for subclasses.
     */
    public void onStateChanged(boolean isTurningPre) {}

    /**
     * 处理有下载功能的文本点击
     *
     * @param x 点击点x坐标
     * @param y 点击点y坐标
     *
     * @return true 如果处理了此点击事件, false 其他
     */
    protected boolean handleTextClick(float x, float y) {

        boolean handled = false;
        // A tap counts as handled only when the model finds a highlight at the point with a
        // non-empty local path. The view callback, if present, then receives that info. A
        // highlight with an empty path falls through to normal click handling.
        ReaderModel model = host.getReaderModel();
        DownloadInfo info = model.findHighlightAt(x, y);
        if (info != null && !TextUtils.isEmpty(info.getLocalPath())) {
            handled = true;

            ViewCallback viewCallback = host.getReaderBusiness();
            if (viewCallback != null) {
                viewCallback.onPageUpdate(info);
            }
        }
        return handled;
    }
}
