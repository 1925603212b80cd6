package com.melnetro.android.core.external.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.activity.SplashActivity;
import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.core.account.LoginActivity;
import com.melnetro.android.core.external.ExternalJumpHelper;
import com.melnetro.android.features.bookdetail.BookDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * melnetro://external?params=... opens the page its route names.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBackActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's screen stack is process-wide; start each test with no screen open.
        for (Activity activity : BaseActivity.getActivityStack()) {
            BaseActivity.removeFromStack(activity);
        }
    }

    private Intent open(String params) {
        // A null argument builds the bare link; otherwise appendQueryParameter percent-encodes the
        // JSON, and the activity reads it back decoded.
        Uri uri = params == null ? Uri.parse("melnetro://external")
                : Uri.parse("melnetro://external").buildUpon().appendQueryParameter("params", params).build();
        ActivityController<ShareBackActivity> controller =
                Robolectric.buildActivity(ShareBackActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        // Runs what setup queued on the main looper before checking that the link screen finished.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        // Robolectric returns null here if nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Some screen of the app is open. */
    private void appRunning() {
        // Leaves a LoginActivity on the stack so the link counts as arriving while the app runs;
        // its own launch is cleared, so open() sees only the link's start.
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void routeOpensItsPageWithItsParams() {
        appRunning();

        // The query is encoded once more when appended, and after the query is read back, b%201 is
        // decoded again, so the page receives b 1.
        Intent next = open("{\"route\":[{\"page\":\"bookCover\",\"params\":{\"bookId\":\"b%201\"}}]}");

        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b 1", next.getStringExtra("bookId"));
    }

    @Test
    public void homeRouteOpensItsTab() {
        appRunning();

        Intent next = open("{\"route\":[{\"page\":\"homePersonal\"}]}");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // homePersonal maps to MainActivity, with the tab named in this extra.
        assertEquals("tag_personal", next.getStringExtra("melnetro_intent_extra_TAB_NAME"));
    }

    @Test
    public void linkWhileTheAppIsClosedStartsItAndKeepsTheRoute() {
        String params = "{\"route\":[{\"page\":\"login\"}]}";

        Intent next = open(params);

        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash intent is marked as an external jump, and the raw params are kept unchanged
        // for use after startup.
        assertTrue(ExternalJumpHelper.isJumpFromExternal(next));
        assertEquals(params, ExternalJumpHelper.getExternalData());
    }

    @Test
    public void linkWithoutParamsOpensTheSplash() {
        Intent next = open(null);

        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onlyThisScreenAnswersTheLink() {
        // %7B%7D is an empty JSON object; the filter match depends only on scheme, host, action
        // and category.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("melnetro://external?params=%7B%7D"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Queries the manifest's filters; a single result means ShareBackActivity is the only
        // activity in the app accepting a browsable VIEW of this link.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(1, found.size());
        assertEquals(ShareBackActivity.class.getName(), found.get(0).activityInfo.name);
    }
}
