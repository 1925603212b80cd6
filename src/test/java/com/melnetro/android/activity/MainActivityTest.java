/*
 * Tests the home screen: its four tab views, tab switching by intent extra and by showBookstore,
 * the double-back exit, and a saved outside route opening its page once. Each test builds
 * MainActivity through an ActivityController. Later intents are then delivered with newIntent, as
 * to an activity that is already running.
 */
package com.melnetro.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.melnetro.android.R;
import com.melnetro.android.core.external.ExternalJumpHelper;
import com.melnetro.android.features.bookdetail.BookDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void pressBack(MainActivity activity) {
        // This is a full key press, down then up. The idle then runs any work posted in response
        // before the checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsFourTabsSwitchesByIntentAndExitsOnSecondBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN));
        MainActivity main = controller.setup().get();
        assertNotNull(main.findViewById(R.id.tab_id_bookshelf));
        assertNotNull(main.findViewById(R.id.tab_id_bookstore));
        assertNotNull(main.findViewById(R.id.tab_id_discovery));
        assertNotNull(main.findViewById(R.id.tab_id_personal));

        // startWithTab's intent reaches the running (singleTask) activity through onNewIntent.
        Intent toDiscovery = new Intent(main, MainActivity.class);
        // The extra key and the tab tags are string literals here. Renaming them in the activity
        // breaks this test.
        toDiscovery.putExtra("melnetro_intent_extra_TAB_NAME", "tag_discovery");
        controller.newIntent(toDiscovery);
        assertEquals("tag_discovery", main.getCurrentTabTag());
        main.showBookstore();
        assertEquals("tag_bookstore", main.getCurrentTabTag());

        // First back only warns, the second within 3 s closes the home screen.
        pressBack(main);
        assertFalse(main.isFinishing());
        // This checks that a custom toast showing the app_exit text in its toast_text view was
        // displayed.
        assertTrue(ShadowToast.showedCustomToast(main.getString(R.string.app_exit), R.id.toast_text));
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void routeFromOutsideOpensItsPageOnce() {
        // A link opened while the app was closed: its route waits for the home screen.
        ExternalJumpHelper.saveExternalData("{\"route\":[{\"page\":\"bookCover\",\"params\":{\"bookId\":\"20001\"}}]}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN));
        MainActivity main = controller.setup().get();
        // Idling lets the home screen pick up the saved route and start its page.
        ShadowLooper.idleMainLooper();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        // The route's bookId parameter arrives as a string extra on the detail page's intent.
        assertEquals("20001", book.getStringExtra("bookId"));

        // The book page's bookshelf button comes home without opening the book again.
        MainActivity.startWithTab(main, "tag_bookshelf");
        // The intent that startWithTab recorded on main's shadow is fed back to the same instance
        // as a new intent.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals("tag_bookshelf", main.getCurrentTabTag());
        // No further start means the saved route was consumed by the first launch.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
