/*
 * Tests three pull-to-refresh containers through touch events, scrolling and direct calls. A list
 * is checked for a short pull that does nothing, a long pull that refreshes once, and completion
 * resetting the scroll. A RecyclerView is checked for load-more at the end, a retry after an
 * error, and the no-more-data state. A header grid is checked for a delayed programmatic refresh.
 * Each page's callbacks are tallied by a Counter that the assertions read.
 */
package com.melnetro.android.ui.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.ui.HeaderGridView;
import com.melnetro.android.ui.recyclerview.ExtendRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewTest {

    /** Counts the callbacks a page gets. */
    static class Counter<T extends View> implements PullRefreshListener.OnRefreshListener<T> {
        /**
         * Number of pull-down refresh callbacks received.
         */
        int down;
        /**
         * Number of pull-up (load-more) callbacks received.
         */
        int up;

        @Override
        public void onPullDownToRefresh(PullRefreshListener<T> refreshView) {
            down++;
        }

        @Override
        public void onPullUpToRefresh(PullRefreshListener<T> refreshView) {
            up++;
        }
    }

    /**
     * Builds labels "row 0" up to "row count-1"; count 0 gives an empty list.
     */
    private static List<String> rows(int count) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    /**
     * Attaches the view as content of a fresh activity at full width and 800 px tall, giving each
     * test a fixed viewport. It then idles the looper so the layout is done before any touch or
     * scroll.
     */
    private static Activity host(View view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Sends a down at fromY, ten moves in equal steps and an up at toY, all at x 100 and 10 ms
     * apart. For example, 100 to 700 moves through 160, 220, up to 700.
     */
    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void listPulledDownPastHeaderRefreshesAndShortPullDoesNot() {
        // The activity is built without setup and serves only as the Context; host later attaches
        // the view to a separate activity.
        PullRefreshView refreshView = new PullRefreshView(Robolectric.buildActivity(Activity.class).get());
        Counter<ListView> page = new Counter<>();
        refreshView.setOnRefreshListener(page);
        ListView list = refreshView.getRefreshableView();
        list.setAdapter(new ArrayAdapter<>(refreshView.getContext(), android.R.layout.simple_list_item_1, rows(5)));
        host(refreshView);

        // Moved by half the finger's way, 20 px of pull stays under the header: no refresh.
        drag(refreshView, 100, 120);
        assertEquals(0, page.down);
        assertEquals(0, refreshView.getScrollY());

        // A 600 px drag pulls about 300 px at half rate, past the header, so exactly one refresh
        // starts and the view stays scrolled up to show the header.
        drag(refreshView, 100, 700);
        assertEquals(1, page.down);
        assertTrue(refreshView.getScrollY() < 0);
        // While refreshing, another pull starts nothing.
        drag(refreshView, 100, 700);
        assertEquals(1, page.down);

        // Completing the refresh scrolls back to 0, and the pull-down never fired a pull-up
        // callback.
        refreshView.onPullDownRefreshComplete();
        assertEquals(0, refreshView.getScrollY());
        assertEquals(0, page.up);
    }

    @Test
    public void recyclerScrolledToEndLoadsMoreUntilNoMoreData() {
        PullRefreshRecyclerView refreshView = new PullRefreshRecyclerView(Robolectric.buildActivity(Activity.class).get());
        Counter<ExtendRecyclerView> page = new Counter<>();
        refreshView.setOnRefreshListener(page);
        // Load-more must be on for reaching the end of the list to produce the pull-up callback
        // the test expects.
        refreshView.setScrollLoadEnabled(true);
        ExtendRecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // Thirty rows of 100 px make 3000 px of content in an 800 px viewport, so the list
                // can scroll and has a distinct end.
                return 30;
            }
        });
        host(refreshView);
        assertEquals(0, page.up);

        // The huge scroll stops at the end of the content, which must trigger exactly one load and
        // show the loading label in the footer.
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, page.up);
        TextView footer = (TextView) refreshView.getFooterLoadingLayout();
        assertEquals(refreshView.getContext().getString(R.string.pull_to_refresh_loading_label), footer.getText().toString());

        // A failed load waits for a tap on the footer, which loads again.
        refreshView.onPullUpRefreshComplete();
        refreshView.setLoadMoreError(true);
        // Scrolling back 300 px and to the end again must not load while the error is set.
        recyclerView.scrollBy(0, -300);
        recyclerView.scrollBy(0, 100000);
        assertEquals(1, page.up);
        // startLoadMore with zero delay starts the retry directly; idling runs it, bringing the
        // count to 2.
        refreshView.startLoadMore(0L);
        ShadowLooper.idleMainLooper();
        assertEquals(2, page.up);

        // Without more data the end of the list loads nothing.
        refreshView.onPullUpRefreshComplete();
        refreshView.setLoadMoreError(false);
        refreshView.setHasMoreData(false);
        recyclerView.scrollBy(0, -300);
        recyclerView.scrollBy(0, 100000);
        assertEquals(2, page.up);
        assertEquals(refreshView.getContext().getString(R.string.pull_to_refresh_no_more_label), footer.getText().toString());
    }

    @Test
    public void gridStartRefreshingAfterDelayCallsPageAndStopHidesHeader() {
        PullToRefreshHeaderGridView refreshView =
                new PullToRefreshHeaderGridView(Robolectric.buildActivity(Activity.class).get());
        Counter<HeaderGridView> page = new Counter<>();
        refreshView.setOnRefreshListener(page);
        refreshView.getRefreshableView().setAdapter(
                new ArrayAdapter<>(refreshView.getContext(), android.R.layout.simple_list_item_1, rows(9)));
        host(refreshView);

        // The refresh is due after 100 ms: idling 50 ms leaves the count at 0, and a further 60 ms
        // (110 in all) passes the deadline.
        refreshView.startRefreshing(true, 100L);
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, page.down);
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, page.down);
        assertTrue(refreshView.getScrollY() < 0);

        // Stopping scrolls the header out again, back to 0.
        refreshView.stopRefreshing();
        assertEquals(0, refreshView.getScrollY());
    }
}
