/*
 * Displays the user's message list, fills it from MessageDataManager's cached messages and then
 * from pages that the manager loads. init adds the cached messages first and only requests the
 * network when nothing is cached and a network is available. Further pages are requested from the
 * scroll-to-bottom hook and from the retry button. Each result comes back through
 * MessageLoadCallback, which adds the items to the adapter and calls updateViewState. Tapping a
 * row marks it read, both in memory and in MessageDbHelper, and opens the comment detail screen.
 */
package com.melnetro.android.features.msgcenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melnetro.android.R;
import com.melnetro.android.app.PullRefreshListFragment;
import com.melnetro.android.features.comment.BookCommentDetailActivity;
import com.melnetro.android.features.comment.CommentInfo;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.ui.pullrefresh.PullRefreshListener;
import com.melnetro.android.utils.ClickUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ReflectProxyFactory;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.ToastUtils;

import java.util.List;

/**
 * 消息中心页面。
 */
public class MessageCenterFragment extends PullRefreshListFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Shared singleton that holds the loaded messages and the paging state that hasMore reports.
     */
    private MessageDataManager messageManager;
    /**
     * Package-visible so MessageLoadCallback can append loaded pages to it.
     */
    MessageAdapter adapter;

    /**
     * Created once in init and handed to every loadMessages call.
     */
    private ResultCallback<List<MessageItem>> loadCallback;

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        // Only scroll-to-bottom loading is used; pull-down refresh stays off for this list.
        setPullRefreshEnabled(false);
        setScrollLoadEnabled(true);

        View view = super.createView(container, savedInstanceState);
        // init dereferences adapter, which createAdapter assigns, so it runs after the base view
        // is built.
        init();

        return view;
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        mListView.setDivider(null);
        mListView.setSelector(R.drawable.bg_common_item_selector);
        mListView.setOnItemClickListener(this);

        setEmptyViewParams(new EmptyView.EmptyViewBuilder()
                .setTextRes(R.string.message_empty)
                .setIconRes(R.drawable.img_message_empty));
    }

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new MessageAdapter(mContext);
        return adapter;
    }

    private void init() {
        messageManager = MessageDataManager.getInstance();
        // Called before reading the messages so that a cache marked dirty is not shown.
        messageManager.resetIfDirty();

        loadCallback = new MessageLoadCallback(this);

        adapter.addMessages(messageManager.getMessages());
        // When cached messages exist, or there is no network, nothing is fetched here; the list
        // simply shows what it has, and further pages come only from scrolling.
        if (!NetworkUtils.isNetworkAvailable() || !adapter.isEmpty()) {
            updateViewState(false);
        } else {
            loadData();
        }
    }

    /**
     * Called with true before a load and with false after one ends. It ends the pull-up footer,
     * switches off scroll loading once the manager has no more pages, and then picks one
     * placeholder. For example, an empty list while offline shows the network-error view, and the
     * same list while online shows the empty view.
     */
    final void updateViewState(boolean isLoading) {
        if (isLoading) {
            showLoadingView();
        } else {
            dismissLoadingView();
            pullRefreshLayout.onPullUpRefreshComplete();

            // Once hasMore is false, scroll loading stays disabled for the life of this view.
            if (!messageManager.hasMore()) {
                pullRefreshLayout.setScrollLoadEnabled(false);
                pullRefreshLayout.setHasMoreData(false);
            }
        }

        if (isLoading || !adapter.isEmpty()) {
            dismissNetErrorView();
            dismissEmptyView();
        } else {
            if (!NetworkUtils.isNetworkAvailable()) {
                dismissEmptyView();
                showNetErrorView();
            } else {
                dismissNetErrorView();
                showEmptyView();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullRefreshListener<ListView> listener) {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps in quick succession are dropped.
        if (!ClickUtils.isNotDoubleTap()) {
            return;
        }

        MessageItem message = adapter.getMessage(position);
        if (message == null) {
            return;
        }

        // The read flag is set in memory so the row redraws greyed at once, and the message id is
        // stored so it still counts as read after the next load.
        if (!message.hasRead) {
            message.hasRead = true;
            adapter.notifyDataSetChanged();
            MessageDbHelper.getInstance().insertIfAbsent(message.msgId);
        }

        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setBookId(message.bookId);
        // The comment key is rootId, or originId when valueOrDefault falls back to it.
        commentInfo.setCommentKey(StringUtils.valueOrDefault(message.rootId, message.originId));
        commentInfo.setEnabled(true);
        BookCommentDetailActivity.start(getContext(), commentInfo);
        Statistics.trackClick("383", "7001");
    }

    @Override
    protected void onRetryClicked(View v) {
        loadData();
    }

    private void loadData() {
        // Offline only produces a toast; the load request below is still issued.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
        }

        // The full loading view is shown only for an empty list, so loading a later page does not
        // hide the rows already shown.
        if (adapter.isEmpty()) {
            updateViewState(true);
        }
        messageManager.loadMessages(getTaskManager(), ReflectProxyFactory.wrap(loadCallback));
    }
}
