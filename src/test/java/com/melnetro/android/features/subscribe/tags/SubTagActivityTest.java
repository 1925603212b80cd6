/*
 * Tests SubTagActivity and the tag updater classes under Robolectric with a guest session. In the
 * first test, SubTagActivity.start records an intent on the application. The test builds the
 * activity from that intent, runs the main looper until the tags arrive, simulates row taps, and
 * submits. The FinishCallback passed to start receives the outcome. The second test checks that
 * requestUpdate replaces the 6 bundled tags with the server's 9 and records the server's version
 * in SubTagCache.
 */
package com.melnetro.android.features.subscribe.tags;

import static com.melnetro.android.features.subscribe.SubscribeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.melnetro.android.R;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Tag picker (job 4): the page shows the cached tags with the server's bound ones checked, and
 * submitting binds the chosen tags; at launch the tag list is refreshed once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class SubTagActivityTest {

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void chooseAndSubmitTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Object[] finished = new Object[1];
        SubTagActivity.start(app, new SubTagActivity.FinishCallback() {
            @Override
            public void onFinish(boolean success) {
                finished[0] = success;
            }
        });
        Intent intent = shadowOf(app).getNextStartedActivity();
        SubTagActivity activity = Robolectric.buildActivity(SubTagActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 15000;
        // Tags load asynchronously. Idling the main looper delivers posted results, and the loop
        // gives up after 15 s.
        while ((activity.tags == null || activity.tags.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // One more idle runs whatever the last load posted after tags was filled.
        shadowOf(Looper.getMainLooper()).idle();
        // The bundled preset list, none bound yet, so submit is off.
        assertEquals(6, activity.tags.size());
        assertTrue(activity.selectedIds.isEmpty());
        assertFalse(activity.findViewById(R.id.submit).isEnabled());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview);
        // Taps on rows 0, 2, 2 and 4: the second tap on row 2 undoes the first, leaving rows 0 and
        // 4 chosen. That enables submit.
        tap(activity, list, 0);
        tap(activity, list, 2);
        tap(activity, list, 2);
        tap(activity, list, 4);
        assertTrue(activity.findViewById(R.id.submit).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.submit).performClick();
        // finished[0] holds the Boolean that onFinish passes.
        waitFor(finished);
        assertEquals(Boolean.TRUE, finished[0]);
        assertTrue(activity.isFinishing());
        // The server now binds exactly the ids of rows 0 and 4, "t1" and "t5".
        assertEquals(new HashSet<>(Arrays.asList("t1", "t5")), new SubTagUpdater().fetchServerTags());
    }

    /** A tap on the tag row at pos, as the list's click listener makes it. */
    private static void tap(SubTagActivity activity, RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder of view type 0 is created and bound to pos, so the click handler gets a
        // bound row without the RecyclerView laying out.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, pos);
        activity.onItemClick(adapter, holder, pos);
    }

    @Test
    public void dailyTagRefresh() {
        // Before any update, the loader returns the 6 bundled tags.
        assertEquals(6, new TagListLoader().getTags(null).size());
        new SubTagUpdater().requestUpdate(true);
        // The assertions follow the call without waiting, so the update, the cache version and the
        // 9-tag list are all in place once requestUpdate(true) returns.
        assertEquals("1764547200", new SubTagCache().getTagsVersion());
        assertEquals(9, new TagListLoader().getTags(null).size());
        assertTrue(SubTagUpdater.isUpdateDue());
    }

}
