/*
 * Tests DrawerBaseActivity through a minimal subclass that builds a DrawerLayout in code. The
 * layout has a full-size content pane and a 200-pixel drawer on the start edge. The subclass
 * registers the layout with setDrawerLayout and counts DrawerCallback.onResume calls. The test
 * opens the drawer and checks that the base class reports it open, notifies the callback once and
 * takes the back key without finishing.
 */
package com.melnetro.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerBaseActivityTest {

    /**
     * The class is public and static so Robolectric can create it as an activity.
     */
    public static class DrawerActivity extends DrawerBaseActivity {
        int callbackResumes;
        DrawerLayout drawer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            drawer = new DrawerLayout(this);
            // A child with no gravity is the content view of a DrawerLayout. The second child,
            // with Gravity.START, becomes the drawer that openDrawer(Gravity.START) looks for.
            drawer.addView(new FrameLayout(this), new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            drawer.addView(new FrameLayout(this), new DrawerLayout.LayoutParams(
                    200, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
            setContentView(drawer);
            setDrawerLayout(drawer);
            setDrawerCallback(new DrawerCallback() {
                @Override
                public void onResume() {
                    callbackResumes++;
                }

                @Override
                public void onPause() {
                }
            });
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    @Test
    public void backIsTakenByTheOpenDrawerAndTheCallbackHearsItOpen() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // Idles the main looper so anything posted during setup runs before the drawer is opened.
        shadowOf(Looper.getMainLooper()).idle();

        // Passing false opens the drawer without animation, so it is fully open at once and the
        // state checks need no looper time.
        activity.drawer.openDrawer(Gravity.START, false);
        assertTrue(activity.isDrawerOpen());
        // Opening the drawer once must produce exactly one callback onResume.
        assertEquals(1, activity.callbackResumes);

        // Back is taken by the drawer, not by the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }
}
