/*
 * Drives a simulated page-curl flip from touches, clicks and timed animation. onTouchEvent records
 * each touch, queues runnables on the host that update the shared curl points, fixes the flip
 * direction once per drag and resolves click actions on release; startCurlAnimation then chooses
 * whether the page settles back or completes and how long it takes. onAnimate is polled per frame:
 * animateFrame eases mCurlPos from mAnimationStartPos toward mAnimationTarget, and
 * updateCurlPosition and renderCurl turn that point into a position, direction and radius for the
 * PageCurl. finishAnimation swaps the page curl objects and records the finished direction in
 * mLastCurlState, which isFlipForward and isFlipBackward expose.
 */
package com.melnetro.android.reader.view.curl2;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.ClickAction;
import com.melnetro.android.reader.view.curl.CurlRenderer;
import com.melnetro.android.reader.view.curl.PageCurl;
import com.melnetro.android.reader.view.flip.mode.CurlFlipController;
import com.melnetro.android.utils.Logger;

/**
 * 文件模拟点击滑动和动画处理逻辑类
 */
public class SimulateTouchHandler extends BaseTouchHandler implements CurlFlipController {
    private static final String TAG = "GLSimulateTouchHandler";
    /**
     * Holds 0 when no curl is set up, 1 for direction 5 and 2 for direction 6, as mapped by
     * getDirectionState; updateCurlPosition and renderCurl branch on it.
     */
    private int mCurlState = 0; // 当前动画的方向状态
    /**
     * finishAnimation sets it to 1 after a target-event-2 animation and 2 after a target-event-1
     * animation, or 0 when cancelling was set.
     */
    private int mLastCurlState = 0; // 标记手指按下滑动前的方向状态

    /**
     * Point the eased animation moves toward; AnimStartRecorder and CurlTargetSetter copy the
     * current curl position into it.
     */
    PointF mAnimationTarget = new PointF();

    /**
     * onAnimate animates only while this is true and the host's curl animation flag is off;
     * resetAnimating clears it.
     */
    boolean mIsAnimating = false;

    /**
     * Whether the current animation was started from a drag, kept after dragged is cleared.
     */
    private boolean mAnimFromDrag = false;

    /**
     * Stays true until the first animated frame stamps mAnimationStartTime; resetAnimating sets it
     * back so the next animation times itself afresh.
     */
    private boolean mIsFirstAnimFrame = true;

    private long mAnimationStartTime;

    /**
     * Milliseconds; computeAnimDuration replaces it with a value from 200 to 400.
     */
    private int mAnimationDurationTime = 400; // 时间

    /**
     * 0 for none, 1 when the page completes toward the next page, 2 when it settles toward the
     * previous page; finishAnimation branches on it and defaultResult reports true whenever it is
     * non-zero.
     */
    private int mAnimationTargetEvent; // 当前的事件类型

    /**
     * Fixed anchor the curl direction is measured from, in renderer coordinates.
     */
    PointF mCurlTargetPos = new PointF();

    /**
     * Live curl point in renderer coordinates; TouchPointUpdater moves its old value into
     * mPrevCurlPos before overwriting it.
     */
    PointF mCurlPos = new PointF();

    PointF mPrevCurlPos = new PointF();

    /**
     * Where the eased animation starts; CurlTargetSetter seeds it from the anchor.
     */
    PointF mAnimationStartPos = new PointF();

    /**
     * Scratch values rewritten by every updateCurlPosition call and handed to renderCurl, which
     * may modify them further.
     */
    private PointF mCurlDirection = new PointF();

    private PointF mCorrectedCurlPos = new PointF();

    /**
     * Single shared instances, queued again on every event rather than allocated per event.
     */
    private Runnable mUpdatePosTask = new TouchPointUpdater(this);

    private Runnable mRecordTargetTask = new AnimStartRecorder(this);

    public SimulateTouchHandler(Context context, TouchHost host) {
        super(context, host);
    }


    @Override
    protected Boolean onTouchEvent(MotionEvent event) {
        CurlRenderer curlRender = host.getCurlRender();
        final RectF pageRect = curlRender.getPageRect(2);
        // Stays null unless a text click consumes the tap; early exits return false instead.
        Boolean consumed = null;
        curX = event.getX();
        curY = event.getY();
        final int viewHeight = host.getViewHeight();
        // A finger below the view is treated as being on its bottom edge.
        if (curY > viewHeight) {
            curY = viewHeight;
        }
        // Queued first on every event, ahead of any other task this method queues.
        host.queueEvent(mUpdatePosTask);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                idle = false;
                atFirstPage = host.isFirstPage();
                host.queueEvent(new CurlTargetSetter(this,
                        curlRender, pageRect));
                // A fresh touch clears any pending animation event, so defaultResult goes back to
                // null.
                mAnimationTargetEvent = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (locked) {
                    break;
                }
                if (hitFirst || hitSecond) {
                    break;
                }
                // Once a drag is under way, each move copies the current curl position into
                // mAnimationTarget.
                if (dragged) {
                    host.queueEvent(mRecordTargetTask);
                }

                final int touchSlop = host.getTouchSlop();
                // A drag begins only when the finger has passed the touch slop on either axis; dx
                // keeps its old value when x did not change, so a purely vertical move does not
                // flip the chosen direction.
                if (Math.abs(downX - moveX) > touchSlop || Math.abs(downY - moveY) > touchSlop) {
                    dragged = true;
                    if (curX != prevX) {
                        dx = curX - prevX;
                    }
                    dy = curY - prevY;

                    Logger.debug(TAG, "---------handleSimulate---------------set isMoved true");
                }
                if (!dragged) {
                    break;
                }
                Logger.debug(TAG, "---------handleSimulate---------------flag:" + readyForTouch);
                // readyForTouch lets the direction be chosen only once per gesture; it is cleared
                // below and set again on release.
                if (readyForTouch) {
                    // 6：下一页，5：上一页
                    int mScrollDirection = (dx < 0) ? 6 : 5;
                    // 设置判断左翻右翻的标记
                    setDirection(mScrollDirection);
                    Logger.debug(TAG, "---------handleSimulate---------------mScrollDirection:" + mScrollDirection);
                    // On the first page a backward drag is refused: drag state is reset so the
                    // gesture counts as idle and the event is returned unhandled.
                    if (mScrollDirection == 5 && atFirstPage) {
                        // 翻到首页并继续上翻的时候返回false
                        Logger.debug(TAG, "-------翻到首页并继续翻上一页-------");
                        ViewCallback business = host.getReaderBusiness();
                        if (business != null) {
                            business.onTouchDown();
                        }
                        mLastCurlState = 0;
                        prevX = curX;
                        prevY = curY;
                        idle = true;
                        dragged = false;
                        return false;
                    }
                    // The curl state is taken from the direction before loadPageData runs; a state
                    // of 0 seen after it is treated as an intercepted request and the gesture is
                    // abandoned.
                    mCurlState = getDirectionState();
                    Logger.debug(TAG, "加载完数据后设置仿真翻页的方向mCurlState：" + mCurlState);
                    lastDx = dx;
                    loadPageData();
                    if (mCurlState == 0) {
                        Logger.debug(TAG, "-----滑动请求的过程被拦截了");
                        idle = true;
                        return false;
                    }
                    readyForTouch = false;
                }
                host.requestRender();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A drag that ends calls updateCancel before the release position is read.
                if (dragged) {
                    updateCancel();
                }
                lastX = clampX(event.getX());
                lastY = event.getY();
                ClickAction clickAction = ClickAction.MENU;
                int viewWidth = host.getViewWidth();
                if (!dragged) {
                    cancelling = false;
                    // A tap without drag is first offered to text handling, then turned into a
                    // click action from where it landed in the view.
                    if (handleTextClick(curX, curY)) {
                        idle = true;
                        consumed = true;
                        break;
                    }
                    clickAction = ReaderUtils.resolveClickAction((int) lastX, (int) lastY, viewWidth, viewHeight);
                    handleClickAction(clickAction);

                    // A backward tap on the first page is refused just like the backward drag
                    // above.
                    if (direction == 5 && atFirstPage) {
                        idle = true;
                        return false;
                    }
                    // Non-menu taps preset the curl start and anchor from the tapped third of the
                    // height; a menu tap clears the animation event.
                    if (clickAction != ClickAction.MENU) {
                        int touchRegion = getTouchRegion(lastY, viewHeight);
                        setClickCurlPoints(direction == 5, touchRegion);
                    } else {
                        mAnimationTargetEvent = 0;
                    }
                }
                boolean isTouchCancel = host.isTouchCancelled();
                boolean isNextPageLoaded = host.isNextPageLoaded();
                boolean isPreviousPageLoaded = host.isPreviousPageLoaded();
                // Animation starts only when the touch was cancelled or the page for the chosen
                // direction is loaded; otherwise the drag flag is just dropped. Drags animate from
                // the release x, taps run the full duration.
                if ((isTouchCancel || (isNextPageLoaded && direction == 6) || (isPreviousPageLoaded && direction == 5))) {
                    if (dragged) {
                        startCurlAnimation(1, lastX);
                    } else if (clickAction != ClickAction.MENU) {
                        startCurlAnimation(2, -1);
                    }
                    Logger.debug(TAG, "isTouchCancel：" + isTouchCancel + "，isNextPageLoaded：" + isNextPageLoaded + "，isPreviousPageLoaded：" + isPreviousPageLoaded);
                    host.requestRender();
                    Logger.debug(TAG, "requestRender--------up---------initCurlAnimation-------手抬起时刷新");
                } else {
                    dragged = false;
                }
                host.setNeedInvalidate(true);
                idle = true;
                readyForTouch = true;
                break;
            }
        }
        return consumed;
    }

    /**
     * Sets mPrevCurlPos and mCurlTargetPos in view coordinates, then maps both into renderer
     * space. A backward click uses the bottom-left corner for both; a forward click picks by
     * region, e.g. on a 1000x800 view region 0 starts at (750, 200) and anchors at (1000, 10).
     */
    public void setClickCurlPoints(boolean clickLeftShadow, int region) {
        int width = host.getViewWidth();
        int height = host.getViewHeight();
        if (clickLeftShadow) {
            mPrevCurlPos.set(0, height);
            mCurlTargetPos.set(0, height);
        } else {
            switch (region) {
                case 0: // 上部区域
                    mPrevCurlPos.set(width * 3 / 4f, height / 4f);
                    mCurlTargetPos.set(width, 10);
                    break;
                case 1: // 下部区域
                    mPrevCurlPos.set(width * 3 / 4f, height * 3 / 4f);
                    mCurlTargetPos.set(width - 10, height - 10);
                    break;
                case 2: // 中间区域
                    mPrevCurlPos.set(width * 0.95f, height);
                    mCurlTargetPos.set(width, height);
                    break;
            }
        }
        CurlRenderer curlRender = host.getCurlRender();
        curlRender.mapTouchPoint(mPrevCurlPos);
        curlRender.mapTouchPoint(mCurlTargetPos);
    }

    /**
     * Splits the height into thirds: y up to a third gives 0, y from two thirds gives 1, and
     * between gives 2; with height 900, y 300 gives 0, y 450 gives 2 and y 600 gives 1.
     */
    private int getTouchRegion(float lastY, int height) {
        return lastY <= height / 3f ? 0 : lastY >= height * 2 / 3f ? 1 : 2;
    }

    @Override
    public void onEnd() {
        startCurlAnimation(2, -1f);
    }

    /**
     * Moves the anchor x to a page edge and sets the curl state: direction 5 with cover or
     * direction 6 without cover goes to the right edge with state 2, the other two cases go to the
     * left edge with state 1.
     */
    @Override
    public void onStateChanged(boolean isCover) {
        RectF pageRect = host.getCurlRender().getPageRect(2);
        if (direction == 5) {
            if (isCover) {
                mCurlTargetPos.x = pageRect.right;
                setCurlState(2);
            } else {
                mCurlTargetPos.x = pageRect.left;
                setCurlState(1);
            }
        } else if (direction == 6) {
            if (isCover) {
                mCurlTargetPos.x = pageRect.left;
                setCurlState(1);
            } else {
                mCurlTargetPos.x = pageRect.right;
                setCurlState(2);
            }
        }
    }

    /**
     * Only 1 or 2 are stored as the curl state, but the swap task is queued for any value.
     */
    private void setCurlState(int state) {
        // 判断动画状态，上翻或者下翻。
        if (state == 2 || state == 1) {
            mCurlState = state;
        }

        host.queueEvent(new CurlSwapTask(this, state));
    }

    /**
     * 初始化动画
     *
     * @param curlState 状态
     * @param touchDownX 落点位置的x坐标
     */
    private void startCurlAnimation(int curlState, float touchDownX) {
        // A drag decides by the sign of its last dx, a tap by direction; a dx of exactly 0 counts
        // as going back.
        boolean resetPage = (dragged && dx >= 0.0f) || (!dragged && direction == 5);
        boolean nextPage = (dragged && dx < 0.0f) || (!dragged && direction == 6);
        CurlRenderer curlRender = host.getCurlRender();
        RectF pageRect = curlRender.getPageRect(1);
        // Settle and boundary tasks are queued only when a curl state is set and the direction is
        // known; otherwise only the duration and flags below change.
        if ((mCurlState == 1 || mCurlState == 2) && (5 == direction || 6 == direction)) {
            Logger.debug(TAG, "滑动翻页时设置仿真翻页的方向mCurlState：" + mCurlState);
            host.queueEvent(new SimulationSettleTask(this));
            Logger.debug(TAG, "修改动画起始时间---------------->initCurlAnimation   isMoved:"
                    + dragged);
            if (resetPage) {
                mAnimationTargetEvent = 2;
                Logger.debug(TAG, "initCurlAnimation----DIRECTION_LAST----->dx:" + dx);
                host.queueEvent(new RightBoundaryTask(this, curlRender));
            } else if (nextPage) {
                mAnimationTargetEvent = 1;
                Logger.debug(TAG, "initCurlAnimation----DIRECTION_NEXT----->dx:" + dx);
                host.queueEvent(new LeftBoundaryTask(this, curlRender, pageRect));
                Logger.debug(TAG, "initCurlAnimation----mAnimationTarget:" + mAnimationTarget
                        + " mAnimationTargetEvent:" + mAnimationTargetEvent);
            }
        }
        computeAnimDuration(curlState, touchDownX);
        mAnimFromDrag = dragged;
        host.setAnimate(true);
        dragged = false;
    }

    /**
     * Maps the share of the width the page still has to travel onto 200 to 400 ms. Example with
     * width 1000 and release at x 300: event 2 gives percent 0.7 and 340 ms, event 1 gives 0.3 and
     * 260 ms; a tap or a zero width gives 400 ms, and negative x counts as 0.
     */
    private void computeAnimDuration(int curlState, float touchDownX) {
        float percent = 0f;
        if (curlState == 2) {
            percent = 1;
        } else if (curlState == 1) {
            float startX = touchDownX > 0 ? touchDownX : 0;

            int width = host.getViewWidth();
            if (width == 0) {
                percent = 1;
            } else {
                if (mAnimationTargetEvent == 2) {
                    percent = (width - startX) / width;
                } else if (mAnimationTargetEvent == 1) {
                    percent = startX / width;
                }
            }
        }
        mAnimationDurationTime = (int) (200 * percent + 200);
        Logger.debug(TAG, "滑动翻页时touchDownX：" + touchDownX +
                " percent：" + percent + " mAnimationDurationTime：" + mAnimationDurationTime +
                " mAnimationTargetEvent:" + mAnimationTargetEvent);
    }

    /**
     * Corrects curl position.
     */
    private void updateCurlPosition() {
        // The radius factor starts at a quarter of the page width, or 1 when curl radius is turned
        // off in settings.
        float pageFlipMode = 0.25f * host.getCurlRender().getPageRect(2).width();
        if (!host.getReaderModel().getSettings().isCurlRadiusEnabled()) {
            pageFlipMode = 1f;
        }

        float leftofRectRender;
        float rightofRectRender;
        mCorrectedCurlPos.set(mCurlPos); // 手的触摸的坐标

        CurlRenderer curlRender = host.getCurlRender();

        // In state 2 the direction runs from the anchor to the point, is clamped per axis while a
        // gesture is active, and is made horizontal when flipping back.
        if (mCurlState == 2) {
            mCurlDirection.x = mCorrectedCurlPos.x - mCurlTargetPos.x;
            mCurlDirection.y = mCorrectedCurlPos.y - mCurlTargetPos.y;

            clampCurlDirection();

            if (direction == 5) {
                mCurlDirection.y = 0f;
            }

            float dist = (float) Math.sqrt(mCurlDirection.x * mCurlDirection.x + mCurlDirection.y * mCurlDirection.y);
            float rectRender = curlRender.getPageRect(2).width();
            float radius = pageFlipMode * (float) Math.PI;

            // When the curl would overrun twice the page width, the radius shrinks to what is
            // left, never below 0. Example: page width 500, radius 300, dist 900: 900 exceeds 700,
            // so radius becomes 100.
            if (dist > 2 * rectRender - radius) {
                radius = 2 * rectRender - dist;
                radius = radius < 0 ? 0 : radius;
                pageFlipMode = radius / (float) Math.PI;
            }

            // Beyond the radius the point moves back along the direction by half the excess;
            // inside it the point is pushed outward by a sine-shaped amount that is 0 both at dist
            // 0 and at dist equal to the radius.
            if (dist >= radius) {
                double translate = (dist - radius) / 2;
                mCorrectedCurlPos.x -= mCurlDirection.x * translate / dist;
                mCorrectedCurlPos.y -= mCurlDirection.y * translate / dist;
            } else {
                double translate = pageFlipMode * Math.sin(Math.PI * Math.sqrt(dist / radius));
                mCorrectedCurlPos.x += mCurlDirection.x * translate / dist;
                mCorrectedCurlPos.y += mCurlDirection.y * translate / dist;
            }
        } else if (mCurlState == 1) {
            // In state 1 the radius is limited to the point's distance from the left edge, and the
            // point shifts left by the radius or by its distance to the right edge, whichever is
            // smaller.
            leftofRectRender = curlRender.getPageRect(2).left;
            pageFlipMode = Math.max(Math.min(mCorrectedCurlPos.x - leftofRectRender, pageFlipMode), 0);

            rightofRectRender = curlRender.getPageRect(2).right;
            mCorrectedCurlPos.x -= Math.min(rightofRectRender - mCorrectedCurlPos.x, pageFlipMode);

            mCurlDirection.x = mCorrectedCurlPos.x + mCurlTargetPos.x;
            mCurlDirection.y = mCorrectedCurlPos.y - mCurlTargetPos.y;
            clampCurlDirection();
            if (direction == 5 && host.isYCoordinateFixed()) {
                mCurlDirection.y = 0f;
            }
        }
        renderCurl(mCorrectedCurlPos, mCurlDirection, pageFlipMode);
    }

    /**
     * Limits each direction component to plus or minus 1.85 while a gesture is active; once idle
     * the direction passes unchanged. Example: (3, -0.5) becomes (1.85, -0.5).
     */
    private void clampCurlDirection() {
        float xy = 1.85f;
        if (!idle) {
            Logger.debug(TAG, "原始的方向 x:" + mCurlDirection.x + " , y:" + mCurlDirection.y);
            mCurlDirection.x = Math.abs(mCurlDirection.x) > xy ? mCurlDirection.x > 0 ? xy : -xy : mCurlDirection.x;
            mCurlDirection.y = Math.abs(mCurlDirection.y) > xy ? mCurlDirection.y > 0 ? xy : -xy : mCurlDirection.y;
            Logger.debug(TAG, "修改后的方向 x:" + mCurlDirection.x + " , y:" + mCurlDirection.y);
        }
    }

    /**
     * Trims the curl to the page before drawing: a point past the far edge resets the curl, a
     * point past the near edge is pulled onto it, and the direction is replaced when its line
     * would leave the page through the top or bottom. The direction is then normalised, and a
     * zero-length one resets the curl instead. Every path requests a render except the first-page
     * return.
     */
    private void renderCurl(PointF flipPoint, PointF flipDir, float radius) {
        CurlRenderer curlRender = host.getCurlRender();
        PageCurl pageCurl = host.getPageCurl();

        if (mCurlState == 2
                || (mCurlState == 1 && host.getViewMode() == 1)) {
            final RectF pageRect = curlRender.getPageRect(2);
            if (flipPoint.x >= pageRect.right) {
                pageCurl.reset();
                host.requestRender();
                Logger.debug(TAG, "requestRender----------超出右边界时刷新-----10    curlPos.x 的值为："
                        + flipPoint.x + "， pageRect.right的值为：" + pageRect.right);
                return;
            } else {
                if (flipPoint.x < pageRect.left) {
                    flipPoint.x = pageRect.left;
                }
                if (flipDir.y != 0) {
                    // yLeft is where the line through the point along the direction meets the left
                    // edge; if it falls outside the page, the direction becomes the vector from
                    // that corner to the point turned a quarter turn.
                    float leftX = (flipPoint.x - pageRect.left);
                    float yLeft = flipPoint.y + leftX * flipDir.x / flipDir.y;
                    if (flipDir.y < 0 && yLeft < pageRect.top) {
                        flipDir.x = flipPoint.y - pageRect.top;
                        flipDir.y = pageRect.left - flipPoint.x;
                    } else if (flipDir.y > 0 && yLeft > pageRect.bottom) {
                        flipDir.x = pageRect.bottom - flipPoint.y;
                        flipDir.y = flipPoint.x - pageRect.left;
                    }
                }
            }
        } else if (mCurlState == 1) {
            // Nothing is drawn on the first page here; otherwise the left page rect is used and
            // the same trimming is mirrored onto the right edge.
            if (atFirstPage) {
                return;
            }
            final RectF pageRect = curlRender.getPageRect(1);
            if (flipPoint.x <= pageRect.left) {
                pageCurl.reset();
                host.requestRender();
                Logger.debug(TAG, "requestRender-----------超出左边界-------------11");
                return;
            }
            if (flipPoint.x > pageRect.right) {
                flipPoint.x = pageRect.right;
            }

            if (flipDir.y != 0) {
                float rightX = (flipPoint.x - pageRect.right);
                float yRight = flipPoint.y + rightX * flipDir.x / flipDir.y;
                if (flipDir.y < 0 && yRight < pageRect.top) {
                    flipDir.x = pageRect.top - flipPoint.y;
                    flipDir.y = flipPoint.x - pageRect.right;
                } else if (flipDir.y > 0 && yRight > pageRect.bottom) {
                    flipDir.x = flipPoint.y - pageRect.bottom;
                    flipDir.y = pageRect.right - flipPoint.x;
                }
            }
            Logger.debug(TAG, "requestRender----------手触摸屏幕时刷新界面--------------左");
        }
        double mag = Math.sqrt(flipDir.x * flipDir.x + flipDir.y * flipDir.y);
        if (mag != 0) {
            flipDir.x = (float) (flipDir.x / mag);
            flipDir.y = (float) (flipDir.y / mag);
            pageCurl.curl(flipPoint, flipDir, radius);
        } else {
            pageCurl.reset();
        }
        host.requestRender();
        Logger.debug(TAG, "requestRender----------手触摸屏幕时刷新界面--------------12");
    }

    /**
     * Eases mCurlPos from start to target by the smoothstep of the elapsed fraction t. Example:
     * 200 ms into 400 ms gives t 0.5 and a point halfway; at 100 ms t is 0.25 and progress
     * 0.15625.
     */
    public void animateFrame(long currentTime) {
        if (mCurlState == 0) {
            host.requestRender();
        }

        mCurlPos.set(mAnimationStartPos);

        float progressTime = (float) (currentTime - mAnimationStartTime) / mAnimationDurationTime;
        // 用 y=-2x^3+3x^2 计算动画进度
        float progressRatio = (3 - progressTime * 2) * (progressTime * progressTime);
        mCurlPos.x += (mAnimationTarget.x - mAnimationStartPos.x) * progressRatio;

        // A backward drag with the y coordinate fixed holds the point at half the view height
        // instead of easing y.
        if (mAnimFromDrag && direction == 5 && host.isYCoordinateFixed()) {
            mCurlPos.y = (float) host.getViewHeight() / 2;
        } else {
            mCurlPos.y += (mAnimationTarget.y - mAnimationStartPos.y)
                    * progressRatio;
        }
        updateCurlPosition();
    }

    /**
     * @return true if no animation is running
     */
    public boolean onAnimate() {
        // The clock starts on the first polled frame rather than when startCurlAnimation ran. When
        // not animating, the current curl is redrawn as long as a curl state is set.
        if (!host.isCurlAnimating() && mIsAnimating) {
            if (mIsFirstAnimFrame) {
                mAnimationStartTime = SystemClock.uptimeMillis();
                mIsFirstAnimFrame = false;
            }

            long currentTime = SystemClock.uptimeMillis();

            Logger.error(TAG, "mAnimationStartTime :" + mAnimationStartTime
                    + " , mAnimationDurationTime : " + mAnimationDurationTime
                    + " ,currentTime :" + currentTime);

            if (currentTime >= mAnimationStartTime + mAnimationDurationTime) {
                finishAnimation(currentTime);
            } else {
                animateFrame(currentTime);
            }
            return false;
        } else {
            if (mCurlState != 0) {
                updateCurlPosition();
            }
            return true;
        }
    }

    /**
     * Ends an animation by swapping page curl objects. Event 2 makes the right curl current and
     * moves the old one, reset onto page rect 2, to the right; event 1 makes the left curl current
     * and moves the old one, reset onto page rect 1, to the left. Both clear mCurlState, and
     * host.stopCurl runs in every case.
     */
    private void finishAnimation(long currentTime) {
        CurlRenderer curlRender = host.getCurlRender();
        boolean isback = !host.isCurlAnimating() ? true : false;
        if (mAnimationTargetEvent == 2) {
            PageCurl pageCurl = host.getPageCurl();
            PageCurl rPageCurl = host.getRightPageCurl();
            pageCurl.setPageRect(curlRender
                    .getPageRect(2));
            pageCurl.setLeftPage(false);
            pageCurl.reset();

            // Remove pages from curl renderer
            curlRender.removePage(rPageCurl);

            // Swap curling pages
            host.setPageCurl(rPageCurl);
            host.setRightPageCurl(pageCurl);
            mCurlState = 0;
            mLastCurlState = cancelling ? 0 : 1;
            Logger.debug(TAG, "翻上一页动画结束时将动画的方向状态置为初始值CURL_NONE");

            Logger.debug(TAG, "翻上一页动画结束----resetBitmap----updateCurlPos");
            host.startCurl();
            host.requestRender();
        } else if (mAnimationTargetEvent == 1) {
            PageCurl pageCurl = host.getPageCurl();
            PageCurl lPageCurl = host.getLeftPageCurl();
            pageCurl.setPageRect(curlRender
                    .getPageRect(1));
            pageCurl.setLeftPage(true);
            pageCurl.reset();
            curlRender.removePage(lPageCurl);
            if (!host.isFlipEnabled()) {
                curlRender.removePage(pageCurl);
            }
            host.setPageCurl(lPageCurl);
            host.setLeftPageCurl(pageCurl);
            mCurlState = 0;
            mLastCurlState = cancelling ? 0 : 2;
            Logger.debug(TAG, "翻下一页动画结束时将动画的方向状态置为初始值CURL_NONE");

            // The restart applies only when the host's curl flag is off and the finish lands
            // within 300 ms of the planned end.
            if (isback && currentTime <= mAnimationStartTime + mAnimationDurationTime + 300L) {
                Logger.debug(TAG, "翻下一页动画结束----resetBitmap----updateCurlPos");
                host.startCurl();
                host.requestRender();
            }
        }
        host.stopCurl();
    }

    @Override
    protected Boolean defaultResult() {
        return (mAnimationTargetEvent != 0) ? true : null;
    }

    public void resetAnimEvent() {
        mAnimationTargetEvent = 0;
    }

    public void resetAnimating() {
        mIsAnimating = false;
        mIsFirstAnimFrame = true;
    }

    /**
     * 获取当前的动画方向
     */
    private int getDirectionState() {
        // Maps direction 5 to state 1 and 6 to state 2; any other direction gives 0.
        return direction == 5 ? 1 : (direction == 6 ? 2 : 0);
    }

    @Override
    public void onClick(ClickAction action) {
        super.onClick(action);
        if (action != null) {
            // A non-null click sets the curl state from the direction after the base handling has
            // run.
            mCurlState = getDirectionState();
            Logger.debug(TAG, "点击翻页时设置仿真翻页的方向mCurlState：" + mCurlState);
        }
    }

    @Override
    public void reset() {
        // Also forgets the last finished flip, so isFlipForward and isFlipBackward both report
        // false.
        super.reset();
        mLastCurlState = 0;
    }

    public boolean isFlipBackward() {
        return mLastCurlState == 2;
    }

    public boolean isFlipForward() {
        return mLastCurlState == 1;
    }

    public void resetCurlState() {
        mCurlState = 0;
    }

    public void resetLastState() {
        mLastCurlState = 0;
    }
}
