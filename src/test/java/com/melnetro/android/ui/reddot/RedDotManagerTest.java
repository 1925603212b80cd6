/*
 * Tests the RedDotManager singleton's node tree. A count set on the child "feed_update" rolls up
 * into its group "group_discovery", and observers of that group are told of each change.
 * Persistent nodes write their state as JSON to the "red_dot" shared preferences. Marking the
 * group read notifies its observer, and after removeObserver further changes reach no one. Each
 * check follows an idle of the main looper, so work the manager posts there has run first.
 */
package com.melnetro.android.ui.reddot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedDotManagerTest {

    @Test
    public void countOnChildLightsGroupNotifiesObserversAndPersists() throws Exception {
        RedDotManager manager = RedDotManager.getInstance();
        // Records each notification as "key:hasRead", letting the asserts check both which node
        // changed and its read state.
        final List<String> changes = new ArrayList<>();
        RedDotObserver observer = new RedDotObserver() {
            @Override
            public void onChanged(RedDotNode node, boolean triggerByNewData) {
                changes.add(node.getKey() + ":" + node.hasRead());
            }
        };
        manager.addObserver("group_discovery", observer);

        // The feed update count (a child of group_discovery) sums into the group.
        manager.setCount("feed_update", 3);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isNew("feed_update", false));
        assertTrue(manager.isNew("group_discovery", false));
        // With a single child holding 3, the group's count is 3.
        assertEquals(3, ((CountRedDotNode) manager.findNode("group_discovery")).getCount());
        assertTrue(changes.contains("group_discovery:false"));

        // Persistent nodes keep their state as JSON in the red_dot prefs.
        String saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("red_dot", Context.MODE_PRIVATE).getString("feed_update", null);
        // The child's state is stored under its own key, with the count in the "newCount" field.
        assertEquals(3, new JSONObject(saved).getInt("newCount"));

        // Marked read, the group tells its observer; a removed observer hears nothing more.
        changes.clear();
        manager.forceMarkRead("group_discovery");
        ShadowLooper.idleMainLooper();
        assertTrue(manager.findNode("group_discovery").hasRead());
        assertTrue(changes.contains("group_discovery:true"));

        manager.removeObserver("group_discovery", observer);
        changes.clear();
        // Dropping the child's count to 0 must leave the group no longer new, while the removed
        // observer records nothing.
        manager.setCount("feed_update", 0);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.isNew("group_discovery", true));
        assertTrue(changes.isEmpty());
    }
}
