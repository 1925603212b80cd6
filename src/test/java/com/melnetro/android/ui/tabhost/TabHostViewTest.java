package com.melnetro.android.ui.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.features.home.BookshelfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TabHostViewTest {

    /** The red dot sits beside the icon: tab view, icon frame, dot. */
    private static View redDotOf(View tabView) {
        return ((ViewGroup) ((ViewGroup) tabView).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void tabsSwitchPagesShowRedDotAndHideInBookshelfEditMode() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals("tag_bookshelf", main.getCurrentTabTag());
        BookshelfFragment bookshelf = (BookshelfFragment) main.getTab("tag_bookshelf");
        assertTrue(bookshelf.isResumed());

        // A tap on a tab makes its page on first show, resumes it and pauses the old one.
        main.findViewById(R.id.tab_id_bookstore).performClick();
        assertEquals("tag_bookstore", main.getCurrentTabTag());
        assertTrue(main.getTab("tag_bookstore").isResumed());
        assertFalse(bookshelf.isResumed());

        // Back on the bookshelf the same page is shown again, not a new one.
        main.findViewById(R.id.tab_id_bookshelf).performClick();
        assertSame(bookshelf, main.getTab("tag_bookshelf"));
        assertTrue(bookshelf.isResumed());
        assertFalse(main.getTab("tag_bookstore").isResumed());

        // The tab's red dot follows selectTab(tag, show).
        View personal = main.findViewById(R.id.tab_id_personal);
        main.selectTab("tag_personal", true);
        assertEquals(View.VISIBLE, redDotOf(personal).getVisibility());
        main.selectTab("tag_personal", false);
        assertEquals(View.GONE, redDotOf(personal).getVisibility());

        // Bookshelf edit mode hides the tab bar; leaving it shows the bar again.
        bookshelf.enterEditMode();
        assertFalse(personal.isShown());
        bookshelf.cancelEdit();
        assertTrue(personal.isShown());

        // Pausing the host pauses the current page only.
        controller.pause();
        assertFalse(bookshelf.isResumed());
    }
}
