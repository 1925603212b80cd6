/*
 * Follows an app update from check to install in one test against StubServer. checkUpdate queries
 * the latest version, and showUpdateIfNeeded decides whether to show the dialog. ApkDownloader
 * fetches the apk through DownloadManager, and DownloadInstallReceiver handles the finished file.
 * The steps pass state through preference keys such as the ignored version and "apk_uri". For that
 * reason those keys are removed and the UpdateManager singleton released before the check starts.
 */
package com.melnetro.android.features.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.melnetro.android.R;
import com.melnetro.android.core.downloads.api.DownloadManager;
import com.melnetro.android.core.downloads.api.DownloadState;
import com.melnetro.android.utils.PackageUtils;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * Unlike a plain poll, this fails with "timed out" once 15 s pass. Each round idles the main
     * looper, so callbacks posted there can run.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void newerVersionIsOfferedAndAForeignApkIsNotInstalled() throws Exception {
        StubServer.start();
        // PrefsUtils keeps one preferences object for the whole JVM: start from no update known.
        for (String key : new String[]{"key_app_update_updatetime", "prefs_key_update_version",
                "prefs_key_ignore_update_version", "apk_uri", "apk_ver", "apk_down_mode"}) {
            PrefsUtils.remove(key);
        }
        // The manager is released before getInstance, so the one under test is taken after the
        // keys above were cleared.
        UpdateManager.release();
        UpdateManager manager = UpdateManager.getInstance();
        boolean[] done = new boolean[1];
        // The callback only sets done[0]. The value of that assignment is discarded.
        manager.checkUpdate(() -> done[0] = true);
        waitFor(() -> done[0]);

        // The server's 1.1.0.0 is newer than the app's 1.0.0.0.
        assertTrue(manager.hasUnhandledVersion());
        // 0.11.0.0 is older, though its two-digit minor part once packed into a larger number.
        assertFalse(PackageUtils.isNewerVersion("0.11.0.0"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // true asks for the silent check. It returns true, and the shown dialog has a confirm
        // button.
        assertTrue(manager.showUpdateIfNeeded(activity, true));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));

        // An ignored version is not offered silently, only when asked for.
        PrefsUtils.setString("prefs_key_ignore_update_version", "1.1.0.0");
        assertFalse(manager.showUpdateIfNeeded(activity, true));
        assertTrue(manager.showUpdateIfNeeded(activity, false));

        // The downloaded file is not this app's package: the receiver does not install it.
        ApkDownloader.downloadApk("1.1.0.0", StubServer.BASE_URL + "/files/update/melnetro-1.1.0.0.apk", false);
        Uri uri = Uri.parse(PrefsUtils.getString("apk_uri", ""));
        waitFor(() -> {
            // The state can be null before the download is registered, so null counts as not
            // finished.
            DownloadState state = DownloadManager.getInstance().getDownloadState(uri);
            return state != null && state.isCompleted();
        });
        Application app = RuntimeEnvironment.getApplication();
        // Draining the activities started earlier leaves the null check below to see only what the
        // receiver starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what was started before
        }
        new DownloadInstallReceiver().onReceive(app, new Intent().setData(uri));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The refused install leaves "apk_uri" as it was.
        assertEquals(uri.toString(), PrefsUtils.getString("apk_uri", ""));
    }
}
