/*
 * Drives the notice feature end to end under Robolectric. Notices are fed as parsed JSON into
 * NoticeManager's shared instance. NoticeManager2 then applies the banner to NoticeLayout views
 * and decides, per tab, whether to pop the dialog. NoticeManager.release runs before parseNotices
 * so notices parsed in an earlier test of the same JVM do not carry over. StubServer must be
 * started first, because each notice's image URL points at it and the dialog only appears once
 * that image has loaded.
 */
package com.melnetro.android.features.notice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NoticeManager2Test {

    /**
     * Builds one notice with every field the parser reads. Times are epoch seconds written as
     * strings. popNum is fixed at "2", which caps each popup at two showings. position carries the
     * tab filter: empty for the banner and "2" for the dialogs, which this test pairs with the
     * bookshelf tab.
     */
    private static JSONObject notice(String id, String type, long start, long end, String position) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("title", "公告").put("content", "内容" + id)
                .put("btnTitle", "好").put("popNum", "2").put("imgUrl", StubServer.BASE_URL + "/books/cover/10001.png").put("startTime", String.valueOf(start))
                .put("endTime", String.valueOf(end)).put("position", position).put("jumpUrl", "");
    }

    @Test
    public void bannerClosesForGoodAndPopupShowsPopNumTimesInItsWindowOnItsTabs() throws Exception {
        StubServer.start();
        // Notice windows are built in epoch seconds from this value. For example, now - 7200 to
        // now - 3600 gives "old" a window that closed an hour ago.
        long now = System.currentTimeMillis() / 1000;
        NoticeManager.release();
        // The normal array holds the banner. The dialog array holds two popups: the expired "old"
        // and "p1", which is live from a minute ago until an hour ahead.
        NoticeManager.getInstance().parseNotices(new JSONObject()
                .put("normal", new JSONArray().put(notice("b1", "1", now - 60, now + 3600, "")))
                .put("dialog", new JSONArray()
                        .put(notice("old", "2", now - 7200, now - 3600, "2"))
                        .put(notice("p1", "2", now - 60, now + 3600, "2"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeManager2 notices = NoticeManager2.getInstance();

        // The banner shows until it is closed, and stays closed for a new layout.
        FrameLayout host = new FrameLayout(activity);
        NoticeLayout banner = new NoticeLayout(activity);
        host.addView(banner);
        notices.applyBannerNotice(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("内容b1", ((TextView) banner.findViewById(R.id.notice_textview)).getText().toString());
        // The fresh layout below is expected to stay GONE, so the close has to be remembered
        // outside this NoticeLayout instance.
        banner.findViewById(R.id.notice_close_btn).performClick();
        NoticeLayout again = new NoticeLayout(activity);
        notices.applyBannerNotice(again);
        assertEquals(View.GONE, again.getVisibility());

        // The popup is for the bookshelf tab only; the expired one never shows; popNum 2 caps it.
        notices.tryShowPopupNotice(activity, "tag_personal");
        // Idling lets any posted show run before counting, so zero here means the personal tab was
        // really refused rather than not yet processed.
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // Three tries against popNum 2. The third must add nothing, so the final count of 2 proves
        // the cap.
        for (int i = 0; i < 3; i++) {
            notices.tryShowPopupNotice(activity, "tag_bookshelf");
            // The dialog shows once its image has been loaded.
            long end = System.currentTimeMillis() + 2000;
            // Waits up to 2 s for dialog number i + 1. On the third try no dialog is expected, so
            // the loop simply runs out its time.
            while (ShadowDialog.getShownDialogs().size() <= i && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The latest dialog carries p1's content, showing the expired notice was skipped rather
        // than shown.
        assertEquals("内容p1", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.notice_content_textview)).getText().toString());
    }
}
