/*
 * Checks sharing from a plain Activity. ShareAgent.share() starts ShareBaseActivity, whose board
 * dialog lists platforms in a GridView. A click on a grid cell is simulated to see the resulting
 * toast and whether the activity finishes. openBoard returns the activity and the dialog in an
 * Object array, so each test casts what it needs. A platform that succeeds ends the activity; one
 * whose app is not installed leaves the board showing.
 */
package com.melnetro.android.core.external.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.bravadex.android.service.share.ShareBaseActivity;
import com.melnetro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Sharing from a page: the share board, a platform pick and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAgentTest {

    /** Shares from a page and returns the board's share activity and dialog. */
    private static Object[] openBoard() {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The second constructor argument is passed as it stands.
        new ShareAgent(page, "2").withTitle("A book").withText("Worth reading")
                .withTargetUrl("http://127.0.0.1/book/1").share();
        // share() only records the launch; the test builds ShareBaseActivity itself from the
        // captured intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareBaseActivity.class.getName(), intent.getComponent().getClassName());
        ShareBaseActivity share = Robolectric.buildActivity(ShareBaseActivity.class, intent).setup().get();
        // Idles the main looper for 100 ms so work queued during setup, such as showing the board,
        // has run before the latest dialog is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        return new Object[]{share, board};
    }

    /**
     * performItemClick needs a view, so the cell's view is built through the adapter, and position
     * is passed as both position and id; idling afterwards runs what the click queued.
     */
    private static void pick(Dialog board, int position) {
        GridView grid = (GridView) board.findViewById(R.id.share_mode_gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void chosenPlatformReportsItsResult() {
        Object[] opened = openBoard();
        ShareBaseActivity share = (ShareBaseActivity) opened[0];

        pick((Dialog) opened[1], 2); // SINA

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.umeng_socialize_share_suc),
                ShadowToast.getTextOfLatestToast());
        // A successful share ends the share activity.
        assertTrue(share.isFinishing());
    }

    @Test
    public void platformWhoseAppIsMissingKeepsTheBoard() {
        Object[] opened = openBoard();
        Dialog board = (Dialog) opened[1];

        pick(board, 0); // WEIXIN, not installed

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.umeng_socialize_text_weixin_no_install),
                ShadowToast.getTextOfLatestToast());
        assertTrue(board.isShowing());
        assertFalse(((ShareBaseActivity) opened[0]).isFinishing());
    }
}
