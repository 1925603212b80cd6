/*
 * Abstract base for search screens. Subclasses supply the statistics handler, the search source
 * and the result view, and this class assembles them with a SearchLayout overlay and a
 * SearchBoxView in one shared layout. onCreate puts the result view into a full-size frame and,
 * after the slide-in duration, runs SearchBaseRunnable. That runnable submits a launch keyword at
 * once, or only opens the overlay when there is none. The result frame is hidden whenever the
 * overlay reports itself visible.
 */
package com.melnetro.android.features.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.a.b.statistics.Statistics;

import java.util.HashMap;

/**
 * 集成标题栏、历史记录、查询建议以及通用的UI组装方法
 */
public abstract class SearchBaseActivity extends ActionBarActivity implements SearchLayout.ActionHandler, SearchLayout.FrameVisibilityListener {

    /**
     * resultActivity is launched with the same extras keys as BookSearchActivity.start, which
     * onCreate here reads back.
     */
    public static void start(Context context, Class<? extends Activity> resultActivity, String query, String from) {
        Intent intent = new Intent(context, resultActivity);
        intent.putExtra("extra.keyword", query);
        intent.putExtra("extra.from", from);
        ActivityUtils.startActivityFromContext(context, intent);
        ActivityUtils.slideInRightAnimation();
    }

    /**
     * Package-visible so SearchBaseRunnable can drive it. It is null until onCreate assigns it.
     */
    SearchLayout searchLayout;
    private ViewGroup resultContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        // The action bar mode is set before super.onCreate, and the content view after it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_base_layout);

        searchLayout = (SearchLayout) findViewById(R.id.search_layout);
        SearchBoxView searchBoxView = (SearchBoxView) findViewById(R.id.search_box);
        searchLayout.setSearchBoxView(searchBoxView);
        searchLayout.setActionHandler(this);
        // These factories run inside this onCreate, before a subclass's own onCreate code that
        // follows its super call. They must not depend on fields the subclass assigns there.
        searchLayout.setStatisticsHandler(createStatisticsHandler());
        searchLayout.setSearchSource(createSearchSource());
        // toggleFrame shows the overlay whenever at least one of the two flags is true. Both
        // methods return true by default.
        searchLayout.setShowHistoryAndSuggest(isSuggestEnabled(), isHistoryEnabled());
        // The listener is registered before resultContainer is assigned. This is harmless only
        // because nothing calls toggleFrame between here and the assignment below.
        searchLayout.setOnFrameVisibilityChangedListener(this);

        FrameLayout container = (FrameLayout) findViewById(R.id.search_result_container);
        resultContainer = container;
        // A null result view leaves the container empty, but it is still hidden and shown with the
        // overlay.
        View searchResultView = createResultView(container);
        if (searchResultView != null) {
            container.addView(searchResultView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        Intent intent = getIntent();
        String keyword = intent.getStringExtra("extra.keyword");
        // After the slide animation duration, SearchBaseRunnable submits a non-empty keyword
        // directly. With an empty or missing keyword it only opens the overlay.
        MelneTroApplication.getMainHandler().postDelayed(new SearchBaseRunnable(this, keyword), getResources().getInteger(R.integer.slide_anim_duration));

        String from = intent.getStringExtra("extra.from");
        HashMap<String, String> map = new HashMap<>();
        // A missing or empty source extra is reported as "unkown".
        map.put("from", TextUtils.isEmpty(from) ? "unkown" : from);
        Statistics.trackClickWithParams(
                "381",
                "5000",
                map);
    }

    @Override
    public int getCustomViewTopMargin() {
        View searchView = findViewById(R.id.search_box);
        if (searchView == null) {
            return 0;
        }

        int[] location = new int[2];
        //获取相对于窗口的位置
        searchView.getLocationInWindow(location);
        // Before layout the measured height is 0, so the action bar height is used instead. For
        // example, a box at y 75 with height 0 and a 144 px action bar gives 219.
        int height = searchView.getMeasuredHeight();
        if (height == 0) {
            height = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        }
        int topMargin = location[1] + height;
        return topMargin;
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
        // 结果在弹出的时候，应该要不可见；
        resultContainer.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onCancelled() {
        handleBackPressed();
    }

    @Override
    public boolean hasSearchContent() {
        return false;
    }

    /**
     * Read once in onCreate and passed to setShowHistoryAndSuggest.
     */
    protected boolean isSuggestEnabled() {
        return true;
    }

    /**
     * default is true
     */
    public boolean isHistoryEnabled() {
        return true;
    }

    /**
     * Forwards through SearchLayout to the box's EditText hint. It works only after onCreate has
     * set searchLayout.
     */
    public void setSeachTextHint(String hintText) {
        searchLayout.setSeachTextHint(hintText);
    }

    /**
     * 创建统计
     */
    public abstract SearchLayout.StatisticsHandler createStatisticsHandler();

    /**
     * 创建搜索数据源
     */
    public abstract SearchSource createSearchSource();

    /**
     * 创建用于显示的View
     *
     * @param parent SearchResultContainer
     */
    public abstract View createResultView(ViewGroup parent);
}
