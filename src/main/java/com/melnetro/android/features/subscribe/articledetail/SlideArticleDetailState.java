/*
 * Hosts the article pages in a FixedConflictViewPager. Each article list entry becomes a PageItem,
 * and PageAdapter creates an ArticleDetailState page for an article id or an ArticleDetailFragment
 * page for the "-1" load-more id. Page callbacks track the last page and the drag state for
 * end-of-list toasts, report slide statistics, bind the current page as the pager's scroll
 * listener, and optionally mark the article read. onContentChanged rebuilds the list from the data
 * controller and refreshes the adapter. setDataController and setStartPosition must be called
 * before the view is created, because createPagerView reads both.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarInterface;
import com.melnetro.android.app.BaseActionBarState;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.discovery.db.FeedDao;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.ui.viewpager.ItemHolder;
import com.melnetro.android.ui.viewpager.MultiTypePageAdapterImpl;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.event.bus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideArticleDetailState extends BaseActionBarState implements ViewPager.OnPageChangeListener, ArticleContentListener {

    /**
     * Holds one PageItem per articleList entry, in the same order, so an index means the same
     * article in both lists; it is cleared and refilled rather than replaced.
     */
    private List<PageItem> items;
    private PageAdapter pageAdapter;
    private FixedConflictViewPager viewPager;
    private Context mContext;
    private int startPosition;

    private IDataController<FeedItem> mDataController;
    /**
     * 滑动状态，目前在统计中用
     */
    private int pageScrollState;

    /**
     * Combined with isDragging in onPageScrolled to detect a pull past the end.
     */
    private boolean isLastPage = false;

    private boolean isDragging = false;

    private boolean mNeedMarkHasRead = false;

    private int currentPage = 0;


    /**
     * The constructor's list is kept by reference, so the clear and refill in onContentChanged
     * also change the caller's list.
     */
    private List<FeedItem> articleList;

    /**
     * The page that was current when the scroll state last changed; reportSlide compares the
     * scrolled position against it.
     */
    private int dragStartPage = 0;

    public SlideArticleDetailState(List<FeedItem> list) {
        this.articleList = list;
    }

    @Override
    public void onCreate(Bundle params, Bundle savedState) {
        super.onCreate(params, savedState);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        mContext = getContext();
        return buildContentView();
    }

    private View buildContentView() {
        // With no articles, the state returns a null content view.
        if (articleList == null || articleList.isEmpty()) {
            return null;
        } else {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            buildItems(articleList);
            return createPagerView(items);
        }
    }

    private void buildItems(List<FeedItem> arrayList) {
        for (FeedItem rssItemList : arrayList) {
            items.add(new PageItem(rssItemList.articleId));
        }
    }

    private View createPagerView(List<PageItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        } else {
            viewPager = new FixedConflictViewPager(mContext);
            // Keeps one neighbouring page alive on each side; pages further away go through
            // destroyItem, which clears their PageItem.fragment.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(this);
            pageAdapter = new PageAdapter(mContext, mDataController, this);
            viewPager.setAdapter(pageAdapter);
            pageAdapter.setItems(items);
            // setCurrentItem(0) on a new pager does not fire onPageSelected, so binding is
            // attempted here for that case. The page's fragment may not exist yet, and
            // createHolder binds again when it creates the start page.
            if (startPosition == 0) {
                bindPageListener(startPosition);
            }
            viewPager.setCurrentItem(startPosition);

            return viewPager;
        }
    }

    /**
     * When a drag on the last page sits at offset 0, the user is pulling past the end. A load-more
     * page that is not currently loading shows the no-network toast, and an article page shows the
     * already-last toast.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 看看最后一页，若处于非空闲状态滑动很可能是已达到最后页面有操作出现，给予提示
        if (isLastPage && isDragging && positionOffsetPixels == 0) {
            PageItem state = items.get(position);
            if (state != null) {
                BaseActionBarState fragment = state.fragment;
                if (fragment instanceof ArticleDetailFragment) {
                    if (!((ArticleDetailFragment) fragment).isLoadingMore()) {
                        ToastUtils.show(R.string.no_network);
                    }
                } else if (fragment instanceof ArticleDetailState) {
                    ToastUtils.show(R.string.already_last_article);
                }
            }
        }
        reportSlide(position, positionOffset, positionOffsetPixels);
    }

    /**
     * Limits the statistics to one report per settling scroll; it is set after reporting and
     * cleared when the settling scroll reaches offset 0.
     */
    private boolean hasReportedSlide = false;

    private void reportSlide(int position, float positionOffset, int positionOffsetPixels) {
        // State 2 is ViewPager.SCROLL_STATE_SETTLING, so reports happen only while the pager
        // animates after release. d is "1" when the leftmost visible position equals dragStartPage
        // (for example, position 3 with dragStartPage 3), and "2" otherwise.
        if (pageScrollState == 2) {
            if (positionOffsetPixels == 0) {
                hasReportedSlide = false;
            } else if (!hasReportedSlide) { //保证只上报一次
                //这里上报拖拽页面的偏差1，2页
                String d = dragStartPage == position ? "1" : "2";
                Map<String, String> args = new HashMap<>();
                args.put("d", d);
                Statistics.trackClickWithParams("385", "9007", args);
                hasReportedSlide = true;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // isLastPage also counts the load-more page, since items includes it when more content can
        // be loaded.
        currentPage = position;
        //判断是否是最后一页
        isLastPage = (position == items.size() - 1);
        bindPageListener(position);
        markHasRead(position);
    }

    private void markHasRead(int position) {
        if (mNeedMarkHasRead && articleList != null && !articleList.isEmpty()) {
            if (position >= 0 || position < articleList.size()) {
                FeedItem rssItemList = articleList.get(position);
                // The load-more placeholder and items already marked dirty are skipped. dirty is
                // set before the DAO calls, so each in-memory item is marked once, in both FeedDao
                // instances, followed by one RefreshEventObject post.
                if (!rssItemList.dirty && !PageItem.LOADING_MORE.equals(rssItemList.articleId)) {
                    rssItemList.dirty = true;
                    FeedDao.getInstance(1).markHasRead(rssItemList);
                    FeedDao.getInstance(2).markHasRead(rssItemList);
                    EventBus.post(new RefreshEventObject());
                }
            }
        }
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setDataController(IDataController<FeedItem> dataController) {
        mDataController = dataController;
    }

    /**
     * The cast follows the item id, matching the page type createHolder made for it. A fragment
     * that was destroyed or not yet created is passed as null, which leaves the pager with no
     * scroll listener.
     */
    public void bindPageListener(int position) {
        if (items != null) {
            PageItem item = items.get(position);
            if (item != null) {
                if (PageItem.LOADING_MORE.equals(item.id)) {
                    viewPager.setOnScrollListener((ArticleDetailFragment) item.fragment);
                } else {
                    viewPager.setOnScrollListener((ArticleDetailState) item.fragment);
                }
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is SCROLL_STATE_DRAGGING; dragStartPage is refreshed on every state change,
        // including the change back to idle.
        isDragging = (state == 1);
        pageScrollState = state;
        dragStartPage = currentPage;
    }

    @Override
    public void onContentChanged() {
        // Records whether the user is on the load-more page before the lists are rebuilt, because
        // pageAdapter.setCurrentItem is called only when they were not.
        int currentItem = viewPager.getCurrentItem();
        boolean isCurrentLoadingMore = false;
        if (currentItem>=0 && currentItem<items.size()){
            PageItem item = items.get(currentItem);
            isCurrentLoadingMore = PageItem.LOADING_MORE.equals(item.id); //记录当前页是否加载更多的界面
        }

        if (mDataController != null) {
            List<FeedItem> list = mDataController.getItems();
            if (articleList == null) {
                articleList = new ArrayList<>();
            }
            articleList.clear();
            articleList.addAll(list);


            items.clear();
            // The placeholder is re-added only while the controller reports more content, so once
            // loading is finished the list ends with a real article.
            if (mDataController.hasMore()) {
                FeedItem loadMoreState = new ArticleItem();
                loadMoreState.articleId = PageItem.LOADING_MORE;
                articleList.add(loadMoreState);
            }
            buildItems(articleList);
            if (pageAdapter != null) {
                boolean isLast = !isCurrentLoadingMore;
                if (isLast) {
                    pageAdapter.setCurrentItem(viewPager.getCurrentItem());
                }
                pageAdapter.setItems(items);
            }
        }
    }


    /**
     * Returns the start position, not the page currently shown; PageAdapter.createHolder relies on
     * this to bind the scroll listener when it creates the start page.
     */
    public int getCurrentPosition() {
        return startPosition;
    }

    @Override
    public View createView(ViewGroup container, Bundle savedState) {
        setActionBarMode(ActionBarInterface.ActionBarMode.NONE);
        return super.createView(container, savedState);
    }

    public void setNeedMarkHasRead(boolean needMarkHasRead) {
        mNeedMarkHasRead = needMarkHasRead;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageAdapter != null) {
            pageAdapter.onDestroy();
        }
    }

    /**
     * Adapter over its own copy of the PageItems with two holder types: 1 for an
     * ArticleDetailState article page and 2 for an ArticleDetailFragment load-more page. Recycling
     * is enabled, so holders are reused across positions.
     */
    private static class PageAdapter extends MultiTypePageAdapterImpl {
        private Context mContext;
        private final List<PageItem> items = new ArrayList<>();
        private IDataController<FeedItem> mDataController;
        private SlideArticleDetailState detailState;

        PageAdapter(Context context, IDataController<FeedItem> dataController, SlideArticleDetailState SlideArticleDetailState) {
            mContext = context;
            mDataController = dataController;
            detailState = SlideArticleDetailState;
            setRecycleEnabled(true);
        }

        /**
         * The items are copied, so clearing the outer list in onContentChanged does not affect the
         * adapter until setItems is called again.
         */
        public void setItems(List<PageItem> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getHolderType(ItemHolder holder, int position) {

            // The type is first chosen from the item's id and then overridden by what the holder
            // actually contains. For example, an article position whose holder holds an
            // ArticleDetailFragment reports type 2. Out-of-range positions default to type 1.
            int type = 1;
            if (position >= 0 && position < items.size()) {
                PageItem item = items.get(position);
                if (item != null) {
                    if (PageItem.LOADING_MORE.equals(item.id)) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                }
            }

            if (1 == type && holder != null) {
                if (holder.data instanceof ArticleDetailFragment) {
                    type = 2;
                }
            } else if (2 == type && holder != null) {
                if (holder.data instanceof ArticleDetailState) {
                    type = 1;
                }
            }

            return type;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the item's page reference, so bindPageListener passes null for pages the
            // pager has dropped.
            if (position >= 0 && position < items.size()) {
                PageItem item = items.get(position);
                if (item != null) {
                    item.fragment = null;
                }
            }
        }

        @Override
        protected ItemHolder createHolder(ViewGroup container, int position) {
            PageItem item = items.get(position);
            BaseActionBarState contentState = null;
            if (item != null) {
                if (PageItem.LOADING_MORE.equals(item.id)) {
                    contentState = new ArticleDetailFragment();
                } else {
                    contentState = new ArticleDetailState();
                }
                item.fragment = contentState;
            }

            if (contentState == null) {
                return null;
            }

            // Binds the start page's scroll listener once its content exists, which
            // createPagerView could not do before the pages were created.
            if (detailState.getCurrentPosition() == position) {
                detailState.bindPageListener(position);
            }

            ItemHolder holder = new ItemHolder<>();
            holder.view = ContentViewFactory.createViewIfNeed(contentState, null, mContext);
            holder.data = contentState;
            return holder;
        }

        @Override
        protected void bindHolder(ItemHolder holder, int position) {
            if (position < 0 || position >= items.size()) {
                return;
            }

            PageItem item = items.get(position);

            if (item != null) {
                // item.fragment is reassigned on every bind so that a recycled holder is linked to
                // its new position; a holder whose content type does not match the item is left
                // unbound.
                if (PageItem.LOADING_MORE.equals(item.id)) {
                    if (holder.data instanceof ArticleDetailFragment) {
                        ArticleDetailFragment fragment = ((ArticleDetailFragment) holder.data);
                        fragment.bindData(detailState, mDataController);
                        item.fragment = fragment;
                    }
                } else {
                    if (holder.data instanceof ArticleDetailState) {
                        ArticleDetailState state = (ArticleDetailState) holder.data;
                        item.fragment = state;
                        state.setArticleId(item.id);
                    }
                }
            }
        }

    }

    /**
     * id is an article id or LOADING_MORE; fragment is the page state currently created for that
     * id, or null when none exists.
     */
    public static class PageItem {
        private static final String LOADING_MORE = "-1";
        public BaseActionBarState fragment;
        public String id;

        public PageItem(String id) {
            this.id = id;
        }
    }

}
