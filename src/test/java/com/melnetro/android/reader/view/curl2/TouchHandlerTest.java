package com.melnetro.android.reader.view.curl2;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melnetro.android.reader.PageTurningMode;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.GLES20ReadView;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.render.PageState;
import com.melnetro.android.reader.view.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Page turning on the GL page view: the turning mode comes from the saved setting, taps on the
 * side thirds turn pages, the middle third asks for the menu, and a drag turned back cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchHandlerTest {

    private Activity activity;
    private Recorder model;
    private Recorder business;

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.resetReaderSettings();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A page view over a recording model, with the mode index the font panel saves. */
    private GLES20ReadView open(int savedMode) {
        ReaderSettings settings = ReaderSettings.getInstance(activity);
        settings.setColumnGap(savedMode);
        model = new Recorder().answer(ReaderSettings.class, settings).answer(PageState.class, new PageState());
        business = new Recorder();
        GLES20ReadView view = new GLES20ReadView(activity);
        view.setReaderModel(model.of(ReaderModel.class));
        view.setBusiness(business.of(ViewCallback.class));
        // What the GL thread does once the surface has its size.
        view.onViewSizeChanged(900, 1500);
        return view;
    }

    private static void send(GLES20ReadView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouch(view, event);
        event.recycle();
    }

    private static void tap(GLES20ReadView view, float x, float y) {
        send(view, MotionEvent.ACTION_DOWN, x, y);
        send(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Each tap goes to a fresh view: the turn it starts animates on the GL thread, and the view
     * takes no touches until that animation ends.
     */
    @Test
    public void tapsTurnPagesInTheFlatModes() {
        // Font panel order: 0 smooth, 2 no effect, 3 fade.
        int[] saved = {0, 2, 3};
        PageTurningMode[] modes = {PageTurningMode.SMOOTH, PageTurningMode.NOEFFECT, PageTurningMode.FADEIN};
        for (int i = 0; i < saved.length; i++) {
            GLES20ReadView view = open(saved[i]);
            assertEquals(modes[i], view.getPageTurningMode());
            tap(view, 800, 750);
            assertTrue(modes[i] + " " + model.calls, model.called("nextPage"));
            assertFalse(model.called("prevPage"));

            tap(open(saved[i]), 100, 750);
            assertTrue(modes[i] + " " + model.calls, model.called("prevPage"));

            tap(open(saved[i]), 450, 750);
            assertTrue(modes[i] + " " + business.calls, business.called("onTouchUp"));
            assertFalse(model.called("nextPage") || model.called("prevPage"));
        }
    }

    @Test
    public void savedSimulationModeCurlsThePage() {
        // The font panel stores 1 for the simulated (curl) page turn.
        GLES20ReadView view = open(1);
        assertEquals(PageTurningMode.SIMULATION, view.getPageTurningMode());

        tap(view, 800, 1400);
        assertTrue(model.calls.toString(), model.called("nextPage"));
    }

    @Test
    public void dragTurnedBackCancelsTheTurn() {
        GLES20ReadView view = open(0);
        send(view, MotionEvent.ACTION_DOWN, 600, 750);
        send(view, MotionEvent.ACTION_MOVE, 400, 750);
        assertTrue(model.calls.toString(), model.called("nextPage"));
        send(view, MotionEvent.ACTION_MOVE, 450, 750);
        send(view, MotionEvent.ACTION_UP, 450, 750);
        assertTrue(model.calls.toString(), model.called("cancelCompose(CANCEL_TURN_NEXT)"));
    }
}
