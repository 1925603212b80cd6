/*
 * Wraps one refreshable view, made by the subclass, between a header text and a footer text.
 * Negative padding keeps both just outside the visible area, and they are shown by scrolling this
 * layout itself: a negative scrollY reveals the header, a positive one the footer. A touch is
 * intercepted only once the finger moves past the touch slop in a direction where the subclass
 * reports the child as ready (at its top or at its end). onTouchEvent then moves the layout by
 * half the finger's distance, and onRelease starts a refresh or a load if the pull went past the
 * header's height. One state field per end drives the texts, and the listener must call the
 * matching complete method to reset them.
 */
package com.melnetro.android.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;

/**
 * Pull-to-refresh layout around one refreshable view: pulling down past the header's height and
 * releasing refreshes, pulling up past the footer's height (pull load) or scrolling to the end
 * (scroll load) loads more. The listener gets this layout in each callback.
 *
 * @param <T> the refreshable view
 */
public abstract class PullRefreshListener<T extends View> extends LinearLayout {

    /**
     * Both callbacks run on the UI thread, from a release, a delayed start or the end-of-scroll
     * check, with this layout passed in.
     */
    public interface OnRefreshListener<V extends View> {
        /** Pulled down and released: refresh the data, then call onPullDownRefreshComplete. */
        void onPullDownToRefresh(PullRefreshListener<V> refreshView);

        /** Pulled up or scrolled to the end: load more, then call onPullUpRefreshComplete. */
        void onPullUpToRefresh(PullRefreshListener<V> refreshView);
    }

    /**
     * State codes shared by pullDownState and pullUpState; only the footer's state is ever set to
     * NO_MORE_DATA or LOAD_ERROR.
     */
    static final int STATE_RESET = 0;
    static final int STATE_PULL_TO_REFRESH = 1;
    static final int STATE_RELEASE_TO_REFRESH = 2;
    static final int STATE_REFRESHING = 3;
    static final int STATE_NO_MORE_DATA = 4;
    static final int STATE_LOAD_ERROR = 5;

    /** The pull moves the header by a part of the finger's distance. */
    private static final float OFFSET_RADIO = 2.0f;

    private final T refreshableView;
    private final TextView headerLayout;
    private final TextView footerLayout;
    private final int headerHeight;
    /**
     * How far a finger must move before this layout takes the gesture over from the child.
     */
    private final int touchSlop;

    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    private boolean loadMoreError = false;

    private int pullDownState = STATE_RESET;
    private int pullUpState = STATE_RESET;

    /**
     * Y of the last handled touch point; each pull step is measured from it.
     */
    private float lastMotionY = -1;
    /**
     * True while this layout owns the current gesture. It is set by the slop check in
     * onInterceptTouchEvent or by a pull in onTouchEvent, and cleared on up or cancel.
     */
    private boolean isHandledTouchEvent = false;

    public PullRefreshListener(Context context) {
        this(context, null);
    }

    public PullRefreshListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer are both 60 dp high, e.g. 120 px at density 2; a pull must go past
        // this distance for its release to trigger.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());

        headerLayout = createLoadingText(context);
        footerLayout = createLoadingText(context);
        // The subclass builds its view while this constructor is still running, so the subclass's
        // own field initializers have not run yet when createRefreshableView is called.
        refreshableView = createRefreshableView(context);

        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 gives the wrapped view all the height that header and footer
        // leave over.
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        // Header and footer sit outside the visible area until pulled in.
        setPadding(0, -headerHeight, 0, -headerHeight);
        updateHeader();
        updateFooter(footerLayout, pullUpState);
    }

    TextView createLoadingText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return text;
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    /**
     * True when a list or grid shows its first row at the top, or has no rows.
     */
    static boolean isFirstRowAtTop(AbsListView view) {
        Adapter adapter = view.getAdapter();
        // A missing or empty adapter, or no laid-out children yet, counts as ready, so an empty
        // list can still be pulled.
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        // The first item must be visible and its top must not be pushed up under the top padding;
        // a first row scrolled partly out of sight gives false.
        return view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    /**
     * True when a list or grid shows its last row at the bottom, or has no rows.
     */
    static boolean isLastRowAtBottom(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        // Any item past the last visible one means the end is not on screen.
        if (view.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // The last child's bottom must lie within the view's height minus the bottom padding.
        return last != null && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /**
     * Without more data the footer says so and no further load starts.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        // Turning more data back on resets the footer only if it showed the no-more text, so a
        // running load or an error keeps its state.
        if (!hasMoreData) {
            pullUpState = STATE_NO_MORE_DATA;
        } else if (pullUpState == STATE_NO_MORE_DATA) {
            pullUpState = STATE_RESET;
        }
        updateFooters();
    }

    /**
     * A failed load shows the error on the footer; a tap on it may start the load again.
     */
    public void setLoadMoreError(boolean error) {
        loadMoreError = error;
        if (error) {
            pullUpState = STATE_LOAD_ERROR;
        } else if (pullUpState == STATE_LOAD_ERROR) {
            // Clearing the error returns the footer to idle, or to no-more if hasMoreData was
            // turned off in the meantime.
            pullUpState = hasMoreData ? STATE_RESET : STATE_NO_MORE_DATA;
        }
        updateFooters();
    }

    public boolean isLoadMoreError() {
        return loadMoreError;
    }

    boolean isPullRefreshing() {
        return pullDownState == STATE_REFRESHING;
    }

    boolean isPullLoading() {
        return pullUpState == STATE_REFRESHING;
    }

    /**
     * The view that shows the load-more state.
     */
    public View getFooterLoadingLayout() {
        return footerLayout;
    }

    /**
     * Ends a refresh: the header goes back out of sight.
     */
    public void onPullDownRefreshComplete() {
        // Acts only during a refresh, so a stray call leaves a pull in progress alone.
        if (isPullRefreshing()) {
            pullDownState = STATE_RESET;
            scrollTo(0, 0);
            updateHeader();
        }
    }

    /**
     * Ends a load of more data.
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            pullUpState = hasMoreData ? STATE_RESET : STATE_NO_MORE_DATA;
            updateFooters();
        }
        // Scrolls back even when no load was running, so a footer left in view by a pull-up
        // release is hidden.
        if (getScrollY() > 0) {
            scrollTo(0, 0);
        }
    }

    /**
     * Starts a refresh as if the user had pulled down, after the given delay.
     */
    public void doPullRefreshing(final boolean smoothScroll, long delayMillis) {
        // Runs on the UI thread after the delay; startPullDownRefresh ignores it if a refresh is
        // already running.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullDownRefresh();
            }
        }, delayMillis);
    }

    /**
     * Starts loading more as if the list had been scrolled to its end, after the given delay.
     */
    public void startLoadMore(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullUpLoad();
            }
        }, delayMillis);
    }

    void startPullDownRefresh() {
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = STATE_REFRESHING;
        // Scrolling to exactly the header's height keeps the whole header in view while the
        // refresh runs.
        scrollTo(0, -headerHeight);
        updateHeader();
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    void startPullUpLoad() {
        if (isPullLoading()) {
            return;
        }
        // Starting a load clears an earlier error, so this also serves as a retry.
        loadMoreError = false;
        pullUpState = STATE_REFRESHING;
        updateFooters();
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Called by the subclasses when the refreshable view reaches its end while scrolling.
     */
    void onScrolledToEnd() {
        // No automatic load starts while an error stands, so a failed load is not retried on every
        // scroll to the end; startLoadMore or a pull-up must retry it.
        if (scrollLoadEnabled && hasMoreData && !loadMoreError && !isPullLoading() && !isPullRefreshing()) {
            startPullUpLoad();
        }
    }

    private void updateFooters() {
        updateFooter(footerLayout, pullUpState);
        View footer = getFooterLoadingLayout();
        // A subclass that returns a different TextView as its footer gets the same text on it.
        if (footer != footerLayout && footer instanceof TextView) {
            updateFooter((TextView) footer, pullUpState);
        }
    }

    private void updateHeader() {
        int text;
        switch (pullDownState) {
            case STATE_RELEASE_TO_REFRESH:
                text = R.string.pull_to_refresh_release_label;
                break;
            case STATE_REFRESHING:
                text = R.string.pull_to_refresh_refreshing_label;
                break;
            default:
                text = R.string.pull_to_refresh_pull_label;
                break;
        }
        headerLayout.setText(text);
    }

    void updateFooter(TextView footer, int state) {
        int text;
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                text = R.string.pull_to_refresh_release_label;
                break;
            case STATE_REFRESHING:
                text = R.string.pull_to_refresh_loading_label;
                break;
            case STATE_NO_MORE_DATA:
                text = R.string.pull_to_refresh_no_more_label;
                break;
            case STATE_LOAD_ERROR:
                text = R.string.pull_to_refresh_error_label;
                break;
            default:
                text = R.string.pull_to_refresh_pull_up_label;
                break;
        }
        footer.setText(text);
    }

    private boolean canPullDown() {
        return pullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown();
    }

    private boolean canPullUp() {
        return pullLoadEnabled && hasMoreData && !isPullLoading() && isReadyForPullUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls turned off, the child gets every touch.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        int action = event.getAction();
        // Up and cancel end any gesture, so the flag is reset for the next one.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isHandledTouchEvent = false;
            return false;
        }
        // Once this layout has taken the gesture, every later event stays with it.
        if (action != MotionEvent.ACTION_DOWN && isHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                isHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                if (Math.abs(deltaY) > touchSlop) {
                    // A downward move asks whether the child is at its top, and an upward one
                    // whether it is at its end. Only then is the gesture taken, and lastMotionY is
                    // reset here so the pull starts from this point and does not jump by the slop
                    // distance.
                    if (deltaY > 0 ? canPullDown() : canPullUp()) {
                        lastMotionY = event.getY();
                        isHandledTouchEvent = true;
                    }
                }
                break;
        }
        return isHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                // Returning true on down keeps the later moves coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                int scrollY = getScrollY();
                // While the header is partly shown (scrollY below 0), any move adjusts it,
                // including pushing it back up; from rest, only a downward move starts it. The
                // footer branch mirrors this.
                if (scrollY <= 0 && (scrollY < 0 || deltaY > 0) && canPullDown()) {
                    // Halves the finger's distance: a 40 px move down reveals 20 px of header.
                    pullBy(deltaY / OFFSET_RADIO, true);
                    isHandledTouchEvent = true;
                    return true;
                } else if (scrollY >= 0 && (scrollY > 0 || deltaY < 0) && canPullUp()) {
                    pullBy(deltaY / OFFSET_RADIO, false);
                    isHandledTouchEvent = true;
                    return true;
                }
                // With the flag cleared, a release right after this move starts nothing.
                isHandledTouchEvent = false;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isHandledTouchEvent) {
                    isHandledTouchEvent = false;
                    onRelease();
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullBy(float delta, boolean down) {
        // scrollY falls as the finger moves down: from -50 with a delta of 20, the new value is
        // -70.
        int scrollY = (int) (getScrollY() - delta);
        if (down) {
            // Clamped at 0 so that pushing the header back up never reveals the footer; the up
            // branch clamps the other way.
            scrollY = Math.min(0, scrollY);
            scrollTo(0, scrollY);
            // Past the header's height a release will refresh: with a 120 px header, -130 gives
            // RELEASE while -100 stays PULL.
            pullDownState = -scrollY > headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
            updateHeader();
        } else {
            scrollY = Math.max(0, scrollY);
            scrollTo(0, scrollY);
            pullUpState = scrollY > headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
            updateFooters();
        }
    }

    private void onRelease() {
        if (pullDownState == STATE_RELEASE_TO_REFRESH) {
            startPullDownRefresh();
        } else if (pullUpState == STATE_RELEASE_TO_REFRESH) {
            // The load starts and the footer is held in view at exactly its height until
            // onPullUpRefreshComplete scrolls back.
            startPullUpLoad();
            scrollTo(0, headerHeight);
        } else {
            // A pull that stopped short goes back to idle and the layout scrolls back to rest.
            // States that are refreshing, loading, out of data or in error are left as they are.
            if (pullDownState == STATE_PULL_TO_REFRESH) {
                pullDownState = STATE_RESET;
                updateHeader();
            }
            if (pullUpState == STATE_PULL_TO_REFRESH) {
                pullUpState = STATE_RESET;
                updateFooters();
            }
            scrollTo(0, 0);
        }
    }
}
