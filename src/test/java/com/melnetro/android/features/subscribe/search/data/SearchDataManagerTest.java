/*
 * Runs SearchDataManager and SearchRequest against StubServer data after SubscribeTestSupport
 * starts a guest session. Manager results arrive through ResultCallback. The search helper and the
 * load-more test store the bundle in slot 1 and then the code in slot 0, and pass that array to
 * waitFor. Because of this order, once the code is set the bundle is already in place. The paging
 * test calls SearchRequest directly, walking the account pages by the last account's id.
 */
package com.melnetro.android.features.subscribe.search.data;

import static com.melnetro.android.features.subscribe.SubscribeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.features.discovery.model.IDataController;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.ui.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search (job 5): accounts and articles for a query, more articles paged, more accounts paged,
 * and recommended accounts when nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDataManagerTest {

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void accountsAndArticlesThenMore() throws Exception {
        // Each manager gets its own TaskManager, named "search-test".
        SearchDataManager manager = new SearchDataManager(new TaskManager("search-test"));
        IDataController.SearchResult result = search(manager, "notes");
        // "notes" matches both accounts and articles, so the result type is WM_ARTICLES_RESULT and
        // its first account is "w1" with a pending state.
        assertEquals(IDataController.SearchResult.ResultType.WM_ARTICLES_RESULT, result.resultType);
        assertEquals("w1", result.wmResults.get(0).getWmId());
        assertTrue(result.wmResults.get(0).isPending());
        assertEquals(10, result.totalCount);
        assertTrue(result.hasMoreArticles);
        ArticleItem first = (ArticleItem) manager.getItems().get(0);
        // The first listed article is marked read, and its title carries <font markup.
        assertTrue(first.isRead());
        assertTrue(first.title.contains("<font"));

        final Object[] done = new Object[2];
        manager.loadMore(new ResultCallback<IDataController.LoadResult>() {
            @Override
            public void onResult(int code, String msg, IDataController.LoadResult bundle) {
                done[1] = bundle;
                done[0] = code;
            }
        });
        // loadMore reports through the same two-slot array, with the bundle written before the
        // code.
        waitFor(done);
        assertEquals(1, done[0]);
        assertEquals(4, ((IDataController.LoadResult) done[1]).count);
        // The 4 articles from loadMore are appended, giving 14 items. With nothing left, hasMore
        // turns false.
        assertEquals(14, manager.getItems().size());
        assertFalse(manager.hasMore());
    }

    @Test
    public void moreAccountsPaged() {
        // "0" is the cursor for the first page. Account-only paging leaves articles null.
        SearchData page = SearchRequest.searchNextPage("writes about", "0").getResult();
        assertNull(page.articles);
        assertEquals(10, page.wmArticles.size());
        assertTrue(page.wmHasMore);
        String last = page.wmArticles.get(9).getWmId();
        // The next page's cursor is the last account's id. The pages hold 10 + 8 = 18 accounts,
        // and after the second page wmHasMore is false.
        page = SearchRequest.searchNextPage("writes about", last).getResult();
        assertEquals(8, page.wmArticles.size());
        assertFalse(page.wmHasMore);
    }

    @Test
    public void nothingFoundRecommends() throws Exception {
        SearchDataManager manager = new SearchDataManager(new TaskManager("search-test"));
        IDataController.SearchResult result = search(manager, "zzzz");
        // "zzzz" matches nothing, so 3 recommended articles come back in articleResults while the
        // manager's own item list stays empty.
        assertEquals(IDataController.SearchResult.ResultType.RECOME_RESULT, result.resultType);
        assertEquals(3, result.articleResults.size());
        assertTrue(manager.isEmpty());
    }

    private static IDataController.SearchResult search(SearchDataManager manager, String query) throws Exception {
        final Object[] done = new Object[2];
        manager.search(query, new ResultCallback<IDataController.SearchResult>() {
            @Override
            public void onResult(int code, String msg, IDataController.SearchResult bundle) {
                done[1] = bundle;
                done[0] = code;
            }
        });
        waitFor(done);
        // Code 1 is the success code here. Any other code fails the search before its result is
        // used.
        assertEquals(1, done[0]);
        return (IDataController.SearchResult) done[1];
    }

}
