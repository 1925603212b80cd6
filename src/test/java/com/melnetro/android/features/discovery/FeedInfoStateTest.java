/*
 * Builds the discovery feed state for the suggested tab inside a bare Activity, waits for its list
 * to fill, opens the first row and then refreshes after a change of tags. Loading posts its
 * results back through the main looper. Both waits therefore step that looper in 100 ms slices
 * with a short real sleep, for up to 15 seconds, and the assertions after each loop run whether it
 * filled or timed out. The test reads the state's mAdapter, mDataController and mRecyclerView
 * fields directly.
 */
package com.melnetro.android.features.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.features.discovery.model.FeedItem;
import com.melnetro.android.features.discovery.view.FeedItemTemplate;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;
import com.melnetro.android.features.subscribe.articledetail.ArticleDetailActivity;
import com.melnetro.android.features.subscribe.tags.SubTagUpdater;
import com.melnetro.android.ui.page.ContentViewFactory;
import com.melnetro.android.utils.cache.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Discovery tab (job 1) as the home page shows it: the suggested tab fills from the stand-in
 * server shortly after it opens, a tap opens the article reader on that row, and a refresh
 * after other tags were chosen shows their articles.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedInfoStateTest {

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void suggestedTabLoadsAndOpensArticle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 1 is the same tab number that SuggestFeedDataManagerTest passes to
        // DataControllerFactory.create for the suggested feed.
        FeedInfoState state = new FeedInfoState(1);
        // The view is created with the host as context and set as its content before onResume,
        // after which the list is awaited.
        View view = ContentViewFactory.createViewIfNeed(state, null, host);
        host.setContentView(view);
        state.onResume();

        long end = System.currentTimeMillis() + 15000;
        // Stops at 10 rows, the page size the data manager tests see from the server.
        while (state.mAdapter.getItemCount() < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertEquals(10, state.mDataController.getItems().size());
        FeedItem first = state.mDataController.getItems().get(0);
        // a48 is also the first id SuggestFeedDataManagerTest gets from loadLatest.
        assertEquals("a48", first.articleId);

        RecyclerView list = state.mRecyclerView;
        // A holder is only created, not bound, to give onItemClick the holder type it takes; the
        // click is for position 0.
        RecyclerView.ViewHolder holder = state.mAdapter.onCreateViewHolder(list,
                state.mAdapter.getItemViewType(0));
        assertTrue(state.onItemClick((RecyclerView.Adapter) state.mAdapter, (FeedItemTemplate.FeedItemViewHolder) holder, 0));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The clicked position reaches the reader through AppCache; the default of -1 would show
        // it was never written.
        assertEquals(0, AppCache.getInt("param_article_detail_cur_position", -1));
        assertTrue(((ArticleItem) first).title.length() > 0);

        // Other tags chosen, a pull to refresh brings their articles: the rows show them.
        new SubTagUpdater().uploadTags(new HashSet<>(Arrays.asList("t1", "t2")), true);
        state.autoRefresh();
        end = System.currentTimeMillis() + 15000;
        // Compares by reference: the loop ends once row 0 is a different object, meaning the
        // refresh replaced the items.
        while (state.mDataController.getItems().get(0) == first && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // One more simulated second lets the RecyclerView lay out the new rows before the shown
        // title is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("a34", state.mDataController.getItems().get(0).articleId);
        assertEquals(((ArticleItem) state.mDataController.getItems().get(0)).title, firstShownTitle(list));
    }

    /**
     * Returns the text of the first child that has an R.id.title view, skipping rows without one,
     * or null if none has it.
     */
    private static String firstShownTitle(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }
}
