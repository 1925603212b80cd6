/*
 * Checks PopupManager's choice between the update dialog and a notice dialog. When UpdateManager
 * knows of an update, scheduleCheck shows only the update dialog. Once UpdateManager is released,
 * the same check shows the notice instead. Both managers are shared instances, so release is
 * called before each phase. Notices come in through NoticeManager, and the update state comes from
 * a real checkUpdate against StubServer.
 */
package com.melnetro.android.features.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melnetro.android.R;
import com.melnetro.android.features.notice.NoticeManager;
import com.melnetro.android.features.update.UpdateManager;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    @Test
    public void updateDialogComesBeforeTheNotice() throws Exception {
        StubServer.start();
        long now = System.currentTimeMillis() / 1000;
        NoticeManager.release();
        // One dialog notice with an empty position and popNum 3, live from a minute ago until an
        // hour ahead.
        NoticeManager.getInstance().parseNotices(new JSONObject().put("dialog", new JSONArray().put(
                new JSONObject().put("id", "pp1").put("type", "2").put("content", "公告内容").put("popNum", "3")
                        .put("startTime", String.valueOf(now - 60)).put("endTime", String.valueOf(now + 3600))
                        .put("position", ""))));
        // PrefsUtils keeps one preferences object for the whole JVM: start from no update known.
        for (String key : new String[]{"key_app_update_updatetime", "prefs_key_update_version",
                "prefs_key_ignore_update_version", "apk_uri", "apk_ver", "apk_down_mode"}) {
            // Each stored update key is removed. A leftover value would make the result of
            // checkUpdate depend on earlier tests.
            PrefsUtils.remove(key);
        }
        UpdateManager.release();
        // A one-element array lets the lambda raise a flag, since locals it captures must be
        // effectively final.
        boolean[] done = new boolean[1];
        UpdateManager.getInstance().checkUpdate(() -> done[0] = true);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, idling the main looper so the update callback can be delivered.
        while (!done[0]) {
            assertTrue(System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // An update is due: its dialog shows, not the notice.
        PopupManager.release();
        PopupManager.getInstance().scheduleCheck(activity);
        // Advances the main looper's clock by 600 ms so the check queued by scheduleCheck has run
        // before the dialogs are counted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The presence of btn_confirm marks the shown dialog as the update dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));

        // No update: the notice shows.
        UpdateManager.release();
        // A fresh PopupManager is taken for the second phase so nothing from the first check
        // carries over.
        PopupManager.release();
        PopupManager.getInstance().scheduleCheck(activity);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The notice's image is loaded on another thread before its dialog shows.
        end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getShownDialogs().size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Two in total, because ShadowDialog keeps every dialog shown during the test: the update
        // dialog from the first phase plus the notice dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.notice_content_textview));
    }
}
