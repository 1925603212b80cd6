/*
 * Checks the category browser. WmCategoryModel loads the categories, ChangeTaskManager fetches the
 * first page of a category's accounts, and WmListFetcher fetches the next page. A FollowView click
 * then follows and unfollows an account on StubServer. Each change is observed as a
 * FollowEventObject on EventBus, to which this test subscribes, and is then confirmed with
 * FollowWmManager.fetchFollowState. setUp starts every test as a fresh guest through
 * SubscribeTestSupport.
 */
package com.melnetro.android.features.subscribe.category.wmlist;

import static com.melnetro.android.features.subscribe.SubscribeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;
import com.melnetro.android.features.subscribe.category.WmCategory;
import com.melnetro.android.features.subscribe.category.WmCategoryModel;
import com.melnetro.android.features.subscribe.category.task.ChangeTaskManager;
import com.melnetro.android.features.subscribe.category.task.ChangeWmCategoryTask;
import com.melnetro.android.ui.ResultCallback;
import com.melnetro.android.utils.event.Subscribe;
import com.melnetro.android.utils.event.bus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Category browser (job 2): categories, accounts per category paged, and the follow button that
 * changes the follow on the server and tells every open page through FollowEventObject.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowViewTest {

    /**
     * Filled on the main thread by the subscriber. It is cleared before the second click so
     * events.get(0) refers to the latest change.
     */
    private final List<FollowEventObject> events = new ArrayList<>();

    @Subscribe
    public void onEventMainThread(FollowEventObject event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
        // Registered for each test and unregistered in tearDown, so an instance from a finished
        // test collects no events.
        EventBus.register(this);
    }

    @After
    public void tearDown() {
        EventBus.unregister(this);
    }

    @Test
    public void categoriesThenAccountsPagedThenFollow() throws Exception {
        List<WmCategory> categories = new WmCategoryModel().loadCategories();
        assertEquals(4, categories.size());
        WmCategory tech = categories.get(0);
        assertEquals("c1", tech.getId());

        // waitFor polls only done[0]. The result is stored in done[1] first, so it is already in
        // place when success ends the wait.
        final Object[] done = new Object[2];
        ChangeTaskManager.submit(tech, new ChangeWmCategoryTask.ResultCallback() {
            @Override
            public void onResult(WmCategory category, WmCategoryResult result, boolean success) {
                done[1] = result;
                done[0] = success;
            }
        });
        waitFor(done);
        WmCategoryResult first = (WmCategoryResult) done[1];
        // First page: 10 accounts, with isLoaded true. The category's eleventh account comes on
        // the next page, where isLoaded is false.
        assertEquals(10, first.getWmList().size());
        assertTrue(first.isLoaded());
        // The first page is added to the category before fetchWmList, which is expected to
        // continue after it and return the single remaining account.
        tech.addWmList(first.getWmList());
        WmCategoryResult second = WmListFetcher.fetchWmList(tech);
        assertEquals(1, second.getWmList().size());
        assertFalse(second.isLoaded());

        WmInfo wm = first.getWmList().get(0);
        assertFalse(wm.isFollowed());
        FollowView view = new FollowView(RuntimeEnvironment.getApplication());
        view.bindWmInfo(wm);
        // Moves the main looper's clock on by a second before clicking, so the click is not close
        // in time to anything earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // The click changes the follow in the background. waitForEvent idles the main looper until
        // the event arrives.
        waitForEvent();
        assertTrue(wm.isFollowed());
        assertEquals(wm.getWmId(), events.get(0).wmId);
        assertTrue(events.get(0).isFollowed);
        // The event carries the context the view was built with, here the application.
        assertSame(RuntimeEnvironment.getApplication(), events.get(0).context);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wmcategory_followed),
                ((TextView) view.findViewById(R.id.follow_text)).getText().toString());
        // fetchFollowState asks the server, confirming the follow was stored and not only shown on
        // the button.
        assertTrue(new FollowWmManager().fetchFollowState(wm.getWmId()).isFollowed());

        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        waitForEvent();
        assertFalse(wm.isFollowed());
        assertFalse(events.get(0).isFollowed);
        assertFalse(new FollowWmManager().fetchFollowState(wm.getWmId()).isFollowed());
    }

    @Test
    public void offlineAccountIsNotFollowed() throws Exception {
        // Following w19 is expected to fail with -2, the code that the next assertions map to the
        // offline message.
        WmInfo gone = new WmInfo();
        gone.setWmId("w19");
        final Object[] done = new Object[1];
        FollowWmManager.followAsync(gone, 1, new FollowWmManager.FollowResultCallback() {
            @Override
            public void onFollowResult(WmInfo wmInfo, int result) {
                done[0] = result;
            }
        });
        waitFor(done);
        assertEquals(-2, done[0]);
        assertEquals(R.string.wm_offline, FollowWmManager.getErrorMessageRes(-2));
        // An unknown account id yields null rather than an unfollowed state.
        assertNull(new FollowWmManager().fetchFollowState("nobody"));
    }

    /**
     * Same polling as SubscribeTestSupport.waitFor but on the event list. The assertion reports
     * "no follow event" instead of an index error when nothing arrives within 15 s.
     */
    private void waitForEvent() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no follow event", events.isEmpty() ? null : events.get(0));
    }

}
