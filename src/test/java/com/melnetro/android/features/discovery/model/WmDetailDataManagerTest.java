/*
 * Checks WmDetailDataManager for one author id at a time through SuggestFeedDataManagerTest.run.
 * For w1 the first load brings the account header and 10 articles, and the next brings the last 4,
 * all with wmId w1. For w19 the load reports the account as gone, with no header and no rows. Each
 * manager gets its own TaskManager.
 */
package com.melnetro.android.features.discovery.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.features.subscribe.SubscribeTestSupport;
import com.melnetro.android.task.TaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Author profile (job 6): the account header and its articles, paged; an account gone is
 * reported as such.
 */
@RunWith(RobolectricTestRunner.class)
public class WmDetailDataManagerTest {

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void accountWithArticlesPaged() throws Exception {
        WmDetailDataManager manager = new WmDetailDataManager(new TaskManager("wm-test"));
        manager.setWmId("w1");
        // op 1 is loadLatest; its result carries the wmInfo header along with the first page.
        IDataController.LoadResult result = SuggestFeedDataManagerTest.run(manager, 1);
        assertEquals("Circuit Notes", result.wmInfo.getWmName());
        assertFalse(result.wmInfo.isFollowed());
        assertFalse(result.wmNotExist);
        assertEquals(10, result.count);
        assertTrue(result.hasMore);
        result = SuggestFeedDataManagerTest.run(manager, 2);
        // 4 more rows make 14 articles for w1, after which hasMore is false.
        assertEquals(4, result.count);
        assertFalse(manager.hasMore());
        for (FeedItem item : manager.getItems()) {
            assertEquals("w1", ((ArticleItem) item).wmId);
        }
    }

    @Test
    public void offlineAccountIsGone() throws Exception {
        WmDetailDataManager manager = new WmDetailDataManager(new TaskManager("wm-test"));
        manager.setWmId("w19");
        IDataController.LoadResult result = SuggestFeedDataManagerTest.run(manager, 1);
        // The gone account still comes back with code 1, since run asserts it, but with wmNotExist
        // set and a null wmInfo.
        assertTrue(result.wmNotExist);
        assertNull(result.wmInfo);
        assertEquals(0, result.count);
        assertTrue(manager.isEmpty());
    }
}
