/*
 * Builds a ReaderLayout in a Robolectric activity, with recording proxies for the controller and
 * the callback, and drives it through the loading overlay and the menu and back keys. The
 * controller's Recorder shows which presenter hooks setupReader and the menu key reached. settle()
 * moves the main looper past the key debounce and pushes each menu child's animation to its end,
 * so visibility changes land before the next assertion.
 */
package com.melnetro.android.reader.view;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.GLES20ReadView;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.business.view.SettingView;
import com.melnetro.android.readerlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader screen: the layout holds the GL page view, the loading overlay and the catalog
 * panel; the menu key shows the overlay menu and back hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderLayoutTest {

    private Activity activity;
    private ReaderLayout layout;
    private Recorder controller;

    @Before
    public void setUp() throws Exception {
        // Saved reader settings are reset so that each test starts from the same stored values.
        ReaderTestSupport.resetReaderSettings();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new ReaderLayout(activity);
        activity.setContentView(layout);
        controller = new Recorder();
        // Only the controller's Recorder is kept; the callback's calls are not checked.
        layout.setupReader(null, controller.of(ReaderController.class), new Recorder().of(ReaderCallback.class));
        // The catalog panel is created here so that the test can find it through getCatalogView.
        layout.createCatalogView();
    }

    /** Lets the key debounce pass and runs the panels' animations to their end. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        SettingView menu = layout.getSettingView();
        long now = SystemClock.uptimeMillis();
        // For each child with a running animation, the first getTransformation starts it at now
        // and the second, 10000 ms later, carries it on toward its end.
        for (int i = 0; i < menu.getChildCount(); i++) {
            Animation animation = menu.getChildAt(i).getAnimation();
            if (animation != null) {
                animation.getTransformation(now, new Transformation());
                animation.getTransformation(now + 10000, new Transformation());
            }
        }
        // A final idle runs whatever the finished animations posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuKeyShowsTheOverlayAndBackHidesIt() {
        assertTrue(layout.getIReaderView() instanceof GLES20ReadView);
        assertNotNull(layout.getCatalogView());
        layout.showLoading();
        assertTrue(layout.isLoadingShown());
        layout.hideLoading();
        assertFalse(layout.isLoadingShown());
        // The presenter took over the setting panels.
        assertTrue(controller.called("setReaderListener"));

        // The looper is moved a second ahead first, as settle does, so that the menu key is not
        // dropped by the debounce.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(layout.handleKeyEvent(KeyEvent.KEYCODE_MENU, null));
        SettingView menu = layout.getSettingView();
        assertTrue(controller.called("setSettingService"));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.reader_title).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.reader_bottom).getVisibility());
        // Opening the menu shows only the title and bottom bars; the font style panel stays
        // hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.reader_fontstyle).getVisibility());

        settle();
        assertTrue(layout.handleKeyEvent(KeyEvent.KEYCODE_BACK, null));
        settle();
        assertEquals(View.GONE, menu.getVisibility());
        // Both the view's visibility and the layout's own flag must report the menu as closed.
        assertFalse(layout.isSettingViewShown());
        // Back with the menu closed is left to the activity.
        assertFalse(layout.handleKeyEvent(KeyEvent.KEYCODE_BACK, null));
    }
}
