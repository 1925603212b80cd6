/*
 * Tests the data controllers that DataControllerFactory makes for tabs 1 and 2. FeedDao is their
 * per-tab cache and DiscoverySettings holds the last item id. Every load goes through run, which
 * picks refresh, loadLatest or loadMore, waits for the callback and accepts only code 1. Each step
 * therefore sees the items the step before it left in the same controller. WmDetailDataManagerTest
 * reuses run for its own manager.
 */
package com.melnetro.android.features.discovery.model;

import static com.melnetro.android.features.subscribe.SubscribeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.features.discovery.db.FeedDao;
import com.melnetro.android.features.discovery.feed.DiscoverySettings;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;
import com.melnetro.android.ui.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Discovery tabs (job 1): the suggested and subscribed feeds show their cached rows first, then
 * the stand-in server's newest page, then older pages; read rows stay marked.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestFeedDataManagerTest {

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void cacheFirstThenLatestThenMore() throws Exception {
        // A cached row with displayType 2 shows that refresh returns the stored row with its
        // fields intact.
        ArticleItem cached = new ArticleItem();
        cached.articleId = "a3";
        cached.title = "cached title";
        cached.displayType = 2;
        // append2 on the tab 1 DAO seeds the cache before the controller is created.
        FeedDao.getInstance(1).append2(Collections.<FeedItem>singletonList(cached));

        IDataController<FeedItem> controller = DataControllerFactory.create(1);
        // op 0 is refresh, which here yields only the one cached row, not a server page.
        IDataController.LoadResult result = run(controller, 0);
        assertEquals(1, result.count);
        ArticleItem first = (ArticleItem) controller.getItems().get(0);
        assertEquals("cached title", first.title);
        assertEquals(2, first.displayType);

        // op 1, loadLatest, brings a full page of 10 with more to come.
        result = run(controller, 1);
        assertEquals(10, result.count);
        assertTrue(result.hasMore);
        String newest = controller.getItems().get(0).articleId;
        assertEquals("a48", newest);
        // The newest page replaced the cache, and its first row is the cursor the red dots use.
        assertEquals(10, FeedDao.getInstance(1).getAll().size());
        // The newest id saved here is the cursor that DiscoveryUpdateCheckTaskTest sets by hand to
        // get its counts.
        assertEquals(newest, new DiscoverySettings().getLastItemId());

        // op 2, loadMore, appends the next 10; 20 distinct ids mean the two pages don't overlap.
        result = run(controller, 2);
        assertEquals(10, result.count);
        Set<String> ids = new HashSet<>();
        for (FeedItem item : controller.getItems()) {
            ids.add(item.articleId);
        }
        assertEquals(20, ids.size());

        // A row read in the reader comes back greyed on the next load.
        assertTrue(FeedDao.getInstance(1).markHasRead(controller.getItems().get(1)));
        IDataController<FeedItem> again = DataControllerFactory.create(1);
        run(again, 1);
        assertFalse(again.getItems().get(0).dirty);
        assertTrue(again.getItems().get(1).dirty);
    }

    @Test
    public void subscribedFeedEmptyUntilFollowing() throws Exception {
        // Tab 2 follows a guest who follows nothing, so the load returns 0 rows, hasMore is false
        // and its DAO's getAll returns null rather than an empty list.
        IDataController<FeedItem> controller = DataControllerFactory.create(2);
        assertTrue(controller instanceof SubscribeFeedDataManager);
        IDataController.LoadResult result = run(controller, 1);
        assertEquals(0, result.count);
        assertFalse(controller.hasMore());
        assertNull(FeedDao.getInstance(2).getAll());
    }

    @Test
    public void removedArticleLeavesEveryList() throws Exception {
        IDataController<FeedItem> controller = DataControllerFactory.create(1);
        run(controller, 1);
        final List<int[]> removed = new ArrayList<>();
        controller.registerObserver(new IDataController.DataObserver() {
            public void onChanged() {}
            public void onItemRangeRemoved(int start, int count) { removed.add(new int[]{start, count}); }
            public void onItemRangeInserted(int start, int count) {}
            public void onItemRangeChanged(int start, int count) {}
        });
        // removeItemFromAll drops row 3 by article id; the observer is told of a range starting at
        // 3, and a second call for the same id returns false.
        String id = controller.getItems().get(3).articleId;
        assertTrue(FeedDataManager.removeItemFromAll(id));
        assertEquals(9, controller.getItems().size());
        assertEquals(3, removed.get(0)[0]);
        assertFalse(FeedDataManager.removeItemFromAll(id));
    }

    /** op 0 refresh (cache), 1 loadLatest, 2 loadMore; returns the posted result of code 1. */
    static IDataController.LoadResult run(IDataController<FeedItem> controller, int op) throws Exception {
        // done[0] holds the code and done[1] the result; the callback writes the result first, and
        // SubscribeTestSupport.waitFor waits on this array.
        final Object[] done = new Object[2];
        ResultCallback<IDataController.LoadResult> callback = new ResultCallback<IDataController.LoadResult>() {
            @Override
            public void onResult(int code, String msg, IDataController.LoadResult bundle) {
                done[1] = bundle;
                done[0] = code;
            }
        };
        if (op == 0) {
            controller.refresh(callback);
        } else if (op == 1) {
            controller.loadLatest(callback);
        } else {
            controller.loadMore(callback);
        }
        waitFor(done);
        // Any code but 1 fails here, and a null result fails the next check.
        assertEquals(1, done[0]);
        assertNotNull(done[1]);
        return (IDataController.LoadResult) done[1];
    }

}
