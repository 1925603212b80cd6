/*
 * Builds two SlideBackActivity pages and measures the top page's SlideLayout by hand at 480 by
 * 800. Synthetic touches at a fixed y are then fed to that layout. The checks read the translation
 * of the page below, the translation of the layout's first child, and whether the top activity is
 * finishing.
 */
package com.bravadex.android.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Dragging from the left edge slides the page off, moving the previous page's content with it.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideBackActivityTest {
    /**
     * WIDTH sizes the layout and also sets the drag distances. The expected offset of the page
     * below is taken from the display metrics instead, which can differ from WIDTH.
     */
    private static final int WIDTH = 480;

    private View previousContent;
    private SlideBackActivity top;
    private SlideLayout layout;

    private void openTwoPages() {
        // The page below is fully set up so its content view exists. The top page is only created,
        // and the test relies on setContentView wrapping its content in a SlideLayout for the cast
        // two lines on.
        SlideBackActivity below = Robolectric.buildActivity(SlideBackActivity.class).setup().get();
        below.setContentView(new View(below));
        previousContent = below.findViewById(android.R.id.content);
        top = Robolectric.buildActivity(SlideBackActivity.class).create().get();
        View content = new View(top);
        top.setContentView(content);
        layout = (SlideLayout) content.getParent();
        // The layout is measured and laid out here so it has its 480-pixel width before any touch
        // arrives.
        layout.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, WIDTH, 800);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 300, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void fullSlideFromTheEdgeFinishes() {
        openTwoPages();
        // This is the expected resting offset of the page below: minus a third of the display
        // width. For example, a 480-pixel display gives -160.
        float offscreen = top.getResources().getDisplayMetrics().widthPixels * -0.33333334f;

        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_MOVE, 5 + WIDTH / 2f);
        // A drag of 240 pixels, half of WIDTH, should put the page below at half the resting
        // offset, for example -80 on a 480-pixel display, within one pixel.
        assertEquals(offscreen * 0.5f, previousContent.getTranslationX(), 1f);
        assertFalse(top.isFinishing());

        touch(MotionEvent.ACTION_MOVE, 5 + WIDTH);
        touch(MotionEvent.ACTION_UP, 5 + WIDTH);

        assertTrue(top.isFinishing());
        // After the slide completes, the page below is back at zero translation.
        assertEquals(0f, previousContent.getTranslationX(), 0f);
    }

    @Test
    public void shortSlideSpringsBack() {
        openTwoPages();

        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_MOVE, 100);
        touch(MotionEvent.ACTION_UP, 100);
        // Running the main looper for a second lets the spring-back finish before the translation
        // is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(top.isFinishing());
        assertEquals(0f, layout.getChildAt(0).getTranslationX(), 0f);
    }

    @Test
    public void dragAwayFromTheEdgeDoesNotSlide() {
        openTwoPages();

        // The touch starts at x=200, far from the left edge, so even a drag longer than the screen
        // must neither move nor finish the page.
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_MOVE, 200 + WIDTH);
        touch(MotionEvent.ACTION_UP, 200 + WIDTH);

        assertFalse(top.isFinishing());
        assertEquals(0f, layout.getChildAt(0).getTranslationX(), 0f);
    }
}
