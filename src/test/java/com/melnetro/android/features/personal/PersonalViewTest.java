/*
 * Checks the personal tab's PersonalView after a fresh guest activation against StubServer. It
 * covers the list's items, that tapping the settings item starts SettingsActivity, and that
 * RedDotManager counts switch on the matching dots. The view sits inside a bare Activity, so its
 * lifecycle is driven by hand with onCreate, onResume and onDestroy. Logging out and then waiting
 * on isActivated gives every run the same guest state.
 */
package com.melnetro.android.features.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melnetro.android.R;
import com.melnetro.android.activity.SettingsActivity;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.BaseAccountManager;
import com.melnetro.android.ui.reddot.RedDotManager;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PersonalViewTest {

    @Test
    public void itemsOpenTheirScreensAndRedDotsFollowTheCounts() throws Exception {
        StubServer.start();
        BaseAccountManager accounts = AccountProvider.getAccountManager();
        accounts.logout();
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper so activation callbacks posted there can
        // run. The assertion fails the test on timeout instead of letting it hang.
        while (!accounts.isActivated()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PersonalView personal = new PersonalView(activity);
        activity.setContentView(personal);
        personal.onCreate();
        personal.onResume();
        ShadowLooper.idleMainLooper();

        // Balance, follows, purchase and recharge history, feedback, rate, settings.
        ListView list = (ListView) personal.findViewById(R.id.list_personal);
        assertEquals(7, personal.adapter.getCount());
        // Stays -1 if no SETTINGS item exists, in which case the click below would land on list
        // position 0.
        int settings = -1;
        for (int i = 0; i < personal.adapter.getCount(); i++) {
            if (((ItemInfo) personal.adapter.getItem(i)).getType() == ItemInfo.ItemType.SETTINGS) {
                settings = i;
            }
        }
        // Taps closer together than a double tap are dropped: let the clock move on first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // List positions run one ahead of personal.adapter's indexes, so the settings item found
        // at index settings is clicked at settings + 1.
        list.performItemClick(list.getAdapter().getView(settings + 1, null, list), settings + 1, 0);
        // Robolectric's shadow records started activities. A null intent here would mean the tap
        // was dropped.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        // The "message" count shows the header dot, the "feedback" count the item's dot.
        RedDotManager.getInstance().setCount("message", 2);
        RedDotManager.getInstance().setCount("feedback", 1);
        // Lets the dot updates posted to the main thread reach the views before they are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, personal.messageCenterRedDot.getVisibility());
        for (int i = 0; i < personal.adapter.getCount(); i++) {
            ItemInfo item = (ItemInfo) personal.adapter.getItem(i);
            if (item.getType() == ItemInfo.ItemType.FEEDBACK) {
                assertTrue(item.hasRedPoint());
            }
        }
        // Closes the lifecycle opened by onCreate so nothing from this view outlives the test.
        personal.onDestroy();
    }
}
