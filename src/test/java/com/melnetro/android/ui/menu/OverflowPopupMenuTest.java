/*
 * Tests the ActionBar's overflow popup. Two items, one of them disabled, are added, and the
 * overflow is toggled open. The shown PopupWindow is taken from the shadow application, and the
 * test checks that its ListView lists both items. A tap on the disabled row must not reach the
 * item listener. A tap on the enabled row must reach the listener with its id and close the popup.
 */
package com.melnetro.android.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverflowPopupMenuTest {

    /**
     * Depth-first search returning the first ListView at or under the given view, or null if none;
     * used on the popup's content view.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void actionBarOverflowShowsItemsAndTapReachesListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBar actionBar = new ActionBar(activity);
        activity.setContentView(actionBar);
        // Collects the ids passed to the listener, so both a missing and an extra callback show up
        // in the size checks.
        final List<Integer> clicked = new ArrayList<>();
        actionBar.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                clicked.add(item.getItemId());
            }
        });
        // Items that are not shown in the bar itself go to the overflow popup.
        actionBar.addMenuItem(new MenuItem(activity, 1, "Share"));
        MenuItem disabled = new MenuItem(activity, 2, "Delete");
        disabled.setEnabled(false);
        actionBar.addMenuItem(disabled);
        // Lets any work posted while adding items run before the overflow is opened.
        ShadowLooper.idleMainLooper();

        // toggleOverflowMenu is expected to return true here, as it opens the menu.
        assertTrue(actionBar.toggleOverflowMenu());
        ShadowLooper.idleMainLooper();
        // The popup is fetched as the application's most recently shown PopupWindow through the
        // Robolectric shadow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ListView list = findList(popup.getContentView());
        // The disabled item is still listed: both items make a count of 2.
        assertEquals(2, list.getCount());
        // getView with no recycled view builds a fresh row, so the label can be read without
        // laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Share", ((TextView) row.findViewById(R.id.menu_item_text)).getText().toString());

        // A disabled item ignores the tap; an enabled one reaches the listener and closes the menu.
        list.performItemClick(null, 1, 1);
        assertTrue(clicked.isEmpty());
        // Position 0 is "Share", whose id 1 the listener must record once.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicked.size());
        assertEquals(1, (int) clicked.get(0));
        assertFalse(popup.isShowing());
    }
}
