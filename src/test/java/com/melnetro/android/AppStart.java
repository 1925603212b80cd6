/*
 * Drives the app screen by screen with native graphics. Each activity is built from the explicit
 * intent the previous one started, given time to run, and then dumped. Control passes through
 * start for each screen and waitForNextActivity to poll for the next launch. findClickable
 * supplies one tap when a screen is waiting for input. The screenCount field is shared by every
 * show call and numbers the output in visiting order. The server is stopped in finally, so a
 * failed assertion still releases it.
 */
package com.melnetro.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (run.sh): does what the host does when the launcher icon is tapped. It starts
 * the stand-in server, lets Robolectric create the Application that the manifest names, starts
 * the launcher activity from the MAIN/LAUNCHER intent and then each activity that the app starts
 * in turn, until the home screen. Each screen's texts are printed and its picture is written to
 * target/screens/. Not a test of its own: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Screens are compared by class name, so the loop stops as soon as this class is current.
     */
    private static final String HOME = "com.melnetro.android.activity.MainActivity";
    /**
     * It is incremented before use, so the first picture is numbered 1.
     */
    private int screenCount;

    @Test
    public void startFromLauncher() throws Exception {
        StubServer.start();
        // The app's storage as a device has it: mounted, 16 GiB of 4 KiB blocks, half free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4194304, 2097152, 2097152);
        try {
            // The package restriction makes only this app's own launcher activities match.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            assertTrue("no launcher activity in the manifest", !found.isEmpty());
            // start loads the class from the component, so the launcher intent is made explicit
            // with the first match.
            launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

            Activity current = start(launcher);
            // At most six hops are taken, and the loop ends early at the home screen. For example,
            // launcher screen, then one intermediate screen, then home uses two hops.
            for (int step = 0; step < 6 && !HOME.equals(current.getClass().getName()); step++) {
                Intent next = waitForNextActivity(current);
                if (next == null) {
                    // The introduction waits for the user: its skip button is the tap a user makes.
                    View skip = findClickable(current.getWindow().getDecorView());
                    if (skip != null) {
                        System.out.println("tap: " + (skip instanceof TextView ? ((TextView) skip).getText()
                                : skip.getContentDescription()));
                        skip.performClick();
                        // After the tap, the wait for a started activity gets another full 4
                        // seconds.
                        next = waitForNextActivity(current);
                    }
                }
                // If nothing was started even after a tap, the walk stops here and the assertion
                // below reports where it ended.
                if (next == null) {
                    break;
                }
                current = start(next);
            }
            assertTrue("home screen not reached, stopped at " + current.getClass().getName(),
                    HOME.equals(current.getClass().getName()));
            // The home screen's deferred start (account session, launch actions) runs 2 s after create.
            idle(current, 3000);
            show(current);
            System.out.println("account: uid=" + AccountUtils.getUserId()
                    + " activated=" + AccountProvider.getAccountManager().isActivated()
                    + " login=" + AccountProvider.getAccountManager().isLogin());
        } finally {
            StubServer.stopServer();
        }
    }

    /**
     * The intent must name a component; otherwise getComponent() returns null and this line
     * throws. setup() drives the activity through create, start and resume to visible before the
     * 500 ms idle.
     */
    private Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(activity, 500);
        show(activity);
        return activity;
    }

    /** Lets the main looper and the app's worker threads run for up to ms milliseconds. */
    private static void idle(Activity activity, long ms) throws InterruptedException {
        // Each pass advances the main looper's clock by 50 ms but sleeps only about 20 ms of real
        // time, so the looper clock runs ahead of the wall clock. That is how idle(current, 3000)
        // covers the 2-second deferred start.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static Intent waitForNextActivity(Activity activity) throws InterruptedException {
        // The wait polls for up to 4 seconds of real time, running 100 ms of looper time per pass.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns. Implicit intents with no
            // component are therefore consumed and passed over, since start could not load them.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The search is depth-first and pre-order, and it returns the first visible view that has a
     * click listener; the decor view itself can match. A hidden or gone view is skipped together
     * with its whole subtree.
     */
    private static View findClickable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + (++screenCount) + ": " + activity.getClass().getName());
        System.out.println("  texts: " + texts);
        // If the decor view was never laid out, the size falls back to 480 by 800, because
        // createBitmap rejects a zero width or height.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names run like 3-MainActivity.png: visit number, then the simple class name.
        File file = new File(dir, screenCount + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    /**
     * Texts are collected in pre-order. Empty texts and every view inside a hidden or gone subtree
     * are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
