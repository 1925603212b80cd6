/*
 * Search overlay that sits above a result view and lists suggestions or history from a
 * SearchSource, driven by a SearchBoxView. Each edit posts a QueryWork with a 200 ms delay.
 * startQuery sends a request through SearchTaskManager, and onSearchResult applies the answer only
 * if it still matches the box text. Submitting a keyword or clicking an item goes through
 * doAction, which silently sets the box text, exits search mode, records history and hands the
 * suggestion to the ActionHandler. Overlay visibility is set in toggleFrame and reported to a
 * FrameVisibilityListener. The ignoreNextChange flag keeps programmatic text writes from starting
 * a query.
 */
package com.melnetro.android.features.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.features.developer.DevelopUtils;
import com.melnetro.android.utils.AnimationUtils2;
import com.melnetro.android.utils.CommonUtils;

import java.util.List;

/**
 * 整体搜索界面的承载类
 */
public class SearchLayout extends RelativeLayout implements
        AdapterView.OnItemClickListener, SearchBoxView.Callback,
        SearchTask.SearchCallback {

    static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Receives search analytics. Every call made from this class checks the handler for null
     * first.
     */
    public interface StatisticsHandler {
        /**
         * 进入搜索页面
         */
        public void onSearchOpened();

        /**
         * 提交搜索
         */
        public void onSearchSubmitted();

        /**
         * 从搜索页面取消
         */
        public void onSearchCancelled();

        /**
         * 点击搜索建议
         *
         * @param position 点击时在建议列表中的位置
         * @param rk       搜索Token
         * @param kw       搜索的真是关键字
         */
        public void onSuggestionClicked(int position, String rk, String kw);

        /**
         * 点击搜索历史
         *
         * @param position 点击时在建议列表中的位置
         * @param rk       搜索Token
         * @param kw       搜索的真是关键字
         */
        public void onHistoryClicked(int position, String rk, String kw);

        /**
         * 清除搜索历史
         */
        public void onClearHistory();
    }

    /**
     * Host hooks: onAction receives each confirmed suggestion, and onCancelled is called when the
     * user backs out.
     */
    public interface ActionHandler {
        /**
         * 用户取消了搜索
         */
        public void onCancelled();

        /**
         * 是否存在搜索结果
         *
         * @return 存在搜索结果时返回true
         */
        public boolean hasSearchContent();

        /**
         * 当搜索进行时将调用此回调
         *
         * @param item 搜索建议项
         */
        public void onAction(SearchSource.SearchSuggestion item);
    }

    /**
     * Told true when the overlay becomes visible and false when it is hidden, on every toggleFrame
     * call.
     */
    public interface FrameVisibilityListener {
        void onVisibilityChanged(boolean visibility);
    }

    /**
     * Must be set through setSearchBoxView before show, exitSearch, onSearchResult or touch
     * handling, since these use it without a null check.
     */
    SearchBoxView searchBoxView;
    /**
     * Used until setSearchSource replaces it. BookSearchActivity never replaces it.
     */
    SearchSource searchSource = new WebSearchSource();
    StatisticsHandler statisticsHandler;
    boolean showSuggest = true;

    /**
     * Footer inside the list, created in init before the adapter is set. It is shown only for
     * non-empty results of an empty query.
     */
    private View clearHistoryView;

    private ListView mListView;
    private SuggestionAdapter adapter;
    private ActionHandler actionHandler;
    private FrameVisibilityListener frameListener;
    /**
     * Holds the latest QueryWork. Earlier posts are not removed, so each one still runs, and
     * onSearchResult drops answers whose keyword no longer matches the box.
     */
    Runnable searchRunnable;
    /**
     * Box text saved when search mode is entered or text is set silently. exitSearch writes it
     * back.
     */
    private String lastText;

    private boolean showHistory = true;
    /**
     * Set just before a programmatic text write and cleared by the next afterTextChanged call, so
     * that the write does not start a query.
     */
    private boolean ignoreNextChange;

    public SearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_layout, this);
        mListView = (ListView) findViewById(R.id.search_frame_sug_list);
        mListView.addFooterView(createClearHistoryFooter(mListView));
        mListView.setOnScrollListener(new SearchLayoutScrollListener(this));
        adapter = new SuggestionAdapter(context);
        adapter.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
        // Both flags default to true, so the layout starts visible. frameListener is not set yet,
        // so nobody is told.
        toggleFrame(showHistory, showSuggest);

        // Hidden until onSearchResult decides, based on the results.
        setClearHistoryVisible(false);
    }

    public void setSearchBoxView(SearchBoxView searchBoxView) {
        // Makes this layout the box's callback and caps input at 50 chars, matching the cut in
        // onSearch. The box starts in STATUS_SEARCHING, which leaves focus alone, and only its
        // clear button is refreshed from the current text.
        this.searchBoxView = searchBoxView;
        this.searchBoxView.setCallback(this);
        searchBoxView.setInputMaxLength(50);
        this.searchBoxView.setStatus(SearchBoxView.STATUS_SEARCHING);
        this.searchBoxView.updateViews(searchBoxView.getText(), true);
    }

    /**
     * The flags are applied at once through toggleFrame, which notifies frameListener if one is
     * already set.
     */
    public void setShowHistoryAndSuggest(boolean showHistory, boolean showSug) {
        this.showHistory = showHistory;
        this.showSuggest = showSug;
        toggleFrame(showHistory, showSug);
    }

    public void setSearchSource(SearchSource searchSource) {
        this.searchSource = searchSource;
    }

    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setStatisticsHandler(StatisticsHandler statisticsHandler) {
        this.statisticsHandler = statisticsHandler;
    }

    /**
     * 显示当前搜索
     */
    public void show(CharSequence quark, boolean quarkInSearchBox) {
        // Focuses the box and saves the current text so exitSearch can restore it.
        // quarkInSearchBox decides the write. With a null quark, the box rewrites its own text
        // only when the flag is false. With a non-null quark, the quark is written only when the
        // flag is true and otherwise only drives the clear button. The overlay is toggled only
        // when the flag is false.
        searchBoxView.setStatus(SearchBoxView.STATUS_INSEARCH);
        saveLastText();
        if (quark == null) {
            searchBoxView.updateViews(searchBoxView.getText(), quarkInSearchBox);
        } else {
            searchBoxView.updateViews(quark, !quarkInSearchBox);
        }

        if (!quarkInSearchBox) {
            toggleFrame(showHistory, showSuggest);
        }
    }

    private void saveLastText() {
        // Null or empty box text is stored as "", so exitSearch never restores null.
        if (TextUtils.isEmpty(searchBoxView.getText())) {
            lastText = "";
        } else {
            lastText = searchBoxView.getText().toString();
        }
    }

    /**
     * SearchBaseRunnable uses this to submit a launch keyword. It follows the same path as a
     * confirmed typed search.
     */
    public void onKeywordSearch(String word) {
        onSearch(word);
    }

    public void exitSearch() {
        // Clears focus, writes back the text saved when search began without starting a query, and
        // hides the overlay.
        searchBoxView.setStatus(SearchBoxView.STATUS_IDLE);
        setTextSilently(lastText);

        toggleFrame(false, false);
    }

    public void setOnFrameVisibilityChangedListener(FrameVisibilityListener listener) {
        frameListener = listener;
    }

    final void startQuery(CharSequence query) {
        // Wraps the query with the current source and a fixed 5 into a request. SearchTaskManager
        // delivers the answer to onSearchResult, since this layout is passed as the callback.
        SearchSource.SearchRequest req = new SearchSource.SearchRequest(searchSource, query, 5);
        if (DEBUG) {
            Log.i("SearchLayout", "query " + req);
        }
        SearchTaskManager.execute(req, this);
    }

    @Override
    public void onSearchResult(SearchSource.SearchRequest request, List<SearchSource.SearchSuggestion> items) {
        if (!TextUtils.equals(request.keyword, searchBoxView.getText())) {
            // 如果接收到的搜索关键字不等于现在正在搜索的关键字，则直接忽略，拖不必要进行处理；
            return;
        }

        toggleFrame(showHistory, showSuggest);
        // The footer shows only for a non-empty list answering an empty keyword. For example, 3
        // items for "" show it, and 3 items for "ab" hide it. A null list hides it and is passed
        // to the adapter as is.
        setClearHistoryVisible(items != null && !items.isEmpty() && TextUtils.isEmpty(request.keyword));
        adapter.setItems(items);
    }

    private void setClearHistoryVisible(boolean visible) {
        if (visible) {
            clearHistoryView.setVisibility(View.VISIBLE);
        } else {
            clearHistoryView.setVisibility(View.GONE);
        }
    }

    private View createClearHistoryFooter(ViewGroup parent) {
        // Inflated with the list as parent for layout params but not attached, because init adds
        // it as a footer. clearHistoryView is assigned here, and it must exist before init calls
        // setClearHistoryVisible.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_search_sug_clear_history, parent, false);
        clearHistoryView = view.findViewById(R.id.search_clear_history);
        clearHistoryView.setOnClickListener(new SearchLayoutClickListener(this));
        return view;
    }

    private void toggleFrame(boolean showHistory, boolean showSug) {
        if (DEBUG) {
            Log.d("SearchLayout", "toggleFrame his" + showHistory + "  sug:" + showSug);
        }
        // Either flag being true shows the layout. (true, false) and (false, true) both give
        // VISIBLE, and only (false, false) gives GONE. The listener is told on every call, even
        // when nothing changed.
        boolean isShow = false;
        if (showHistory || showSug) {
            isShow = true;
        }

        setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (null != frameListener) {
            frameListener.onVisibilityChanged(isShow);
        }
    }

    /**
     * 当item确认搜索的时候，应该调用的方法；
     */
    private void doAction(SearchSource.SearchSuggestion item) {
        if (DEBUG) {
            Log.i("SearchLayout", "doAction: " + item);
        }

        // A debug URL handled by DevelopUtils stops here. The text is not changed, nothing is
        // added to history and the handler is not called.
        if (DevelopUtils.handleDebugUrl(getContext(), item.text)) {
            return;
        }

        // The text is set before exitSearch because setTextSilently also updates lastText.
        // exitSearch then restores the chosen text instead of the text saved when search began.
        setTextSilently(item.text);
        exitSearch();

        // History is recorded before the handler runs.
        searchSource.addToHistory(item);

        if (actionHandler != null) {
            actionHandler.onAction(item);
        }
    }

    // SearchBoxView.Callback

    @Override
    public void onInputFocusChange(boolean hasFocus) {
        if (DEBUG) {
            Log.d("SearchLayout", "onInputFocusChange " + hasFocus);
        }

        if (hasFocus) {
            // 接收到getFocus的回调，显示搜索；
            show(null, !TextUtils.isEmpty(searchBoxView.getText()));
        } else {
            exitSearch();
        }

        toggleKeyboard(hasFocus);
    }

    final void toggleKeyboard(boolean show) {
        // Uses the focused view inside the box. When hiding with nothing focused, this layout is
        // passed instead. When showing with nothing focused, null goes to showSoftInput.
        Context context = getContext();
        View focus = null;
        if (this.searchBoxView != null) {
            focus = this.searchBoxView.findFocus();
        }
        if (DEBUG) {
            Log.d("SearchLayout", "current focus: " + focus);
        }
        if (show) {
            CommonUtils.showSoftInput(context, focus);
        } else {
            CommonUtils.hideSoftInput(context, focus != null ? focus : this);
        }
    }

    @Override
    public void onSearch(CharSequence quark) {
        // Null or blank input does nothing. Other input is trimmed and cut to 50 chars, so "  cats
        // " becomes "cats". The overlay is hidden, the source builds the URL, doAction runs, and
        // the submit is reported last.
        String key = quark == null ? "" : quark.toString().trim();
        if (!TextUtils.isEmpty(key)) {
            if (key.length() > 50) {
                key = key.substring(0, 50);
            }

            toggleFrame(false, false);

            String url = searchSource.getSearchUrl(key);
            if (DEBUG) {
                Log.i("SearchLayout", "onSearch " + key);
            }
            doAction(new SearchSource.SearchSuggestion(key, url));

            if (statisticsHandler != null) {
                statisticsHandler.onSearchSubmitted();
            }
        }
    }

    // ListView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's tag must be a SuggestionViewHolder. With an empty box the click is
        // reported as a suggestion click without rk or kw. Otherwise it is reported as a history
        // click carrying the box text and the item text. The overlay is hidden before doAction.
        SuggestionAdapter.SuggestionViewHolder holder = (SuggestionAdapter.SuggestionViewHolder) view.getTag();
        if (DEBUG) {
            Log.i("SearchLayout", "onItemClick " + holder + " pos: " + position);
        }

        if (statisticsHandler != null) {
            CharSequence key = searchBoxView.getText();
            if (TextUtils.isEmpty(key)) {
                statisticsHandler.onSuggestionClicked(position, null, null);
            } else {
                statisticsHandler.onHistoryClicked(position, String.valueOf(key), String.valueOf(holder.suggestion.text));
            }
        }

        toggleFrame(false, false);

        doAction(holder.suggestion);
    }

    private void setTextSilently(CharSequence text) {
        // The flag is set before the write so that the afterTextChanged it causes is skipped. The
        // new text then becomes lastText.
        ignoreNextChange = true;
        searchBoxView.updateViews(text, false);
        saveLastText();
    }

    @Override
    public void onCancel() {
        doCancel();
    }

    private boolean doCancel() {
        // With a handler, and since hasCustomCancel is false, the host's onCancelled runs and then
        // exitSearch. The custom branch would skip exitSearch only when the host reports no
        // content. Without a handler, only exitSearch runs and false is returned. The cancel is
        // reported to statistics in every case.
        boolean prehandled = true;
        boolean exited = false;

        if (DEBUG) {
            Log.i("SearchLayout", "doCancel");
        }
        if (actionHandler != null) {
            if (!hasCustomCancel()) {
                actionHandler.onCancelled();
            } else {
                if (!actionHandler.hasSearchContent()) {
                    actionHandler.onCancelled();
                    toggleKeyboard(false);
                    exited = true;
                }
            }
        } else {
            prehandled = false;
        }

        if (!exited) {
            // unhandled or has search content.
            // 如果是未处理by actionHandler直接走退出；
            exitSearch();
        }

        if (statisticsHandler != null) {
            statisticsHandler.onSearchCancelled();
        }

        return prehandled;
    }

    /**
     * 是否含有定制的取消动作，即是否在取消中还执行了其他的动作（比如网页回退）
     *
     * @return 有取消动作返回true
     */
    private boolean hasCustomCancel() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The first change after a silent write is swallowed and clears the flag.
        if (ignoreNextChange) {
            ignoreNextChange = false;
            return;
        }

        final String keyword = editable.toString();
        // Each real edit posts a QueryWork for the new text, to run 200 ms later on this view's
        // message queue.
        searchRunnable = new QueryWork(this, keyword);
        postDelayed(searchRunnable, 200L);
    }

    public void setSeachTextHint(String hintText) {
        searchBoxView.setSeachTextHint(hintText);
    }

    @Override
    public void onSearchBoxFocused() {
        toggleKeyboard(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // keyboard should be closed when you touch the ui out of the search box.
        if (searchBoxView.findFocus() != null) {
            View focusView = searchBoxView.findFocus();
            // The touch point, in this layout's coordinates, is tested against the focused view.
            // The event then continues to the normal touch handling either way.
            boolean isInSearchBoxOrInputView = AnimationUtils2.isPointInView(focusView, (int) event.getX(), (int) event.getY());
            if (!isInSearchBoxOrInputView) {
                CommonUtils.hideSoftInput(getContext(), focusView);
            }
        }

        return super.onTouchEvent(event);
    }
}
