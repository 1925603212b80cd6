/*
 * Hands push payloads straight to PushMessageService.onMessage, then inspects the shadow
 * NotificationManager and the activities started. deliver wraps a custom object in a fixed
 * envelope with title, text, ticker, id and task id, so each test only varies the custom fields.
 * setUp resets the push-switch preference and the screen stack before each test. The tests cover
 * showing a notification and routing its tap, the switch-off filter, and the version filter.
 */
package com.melnetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melnetro.android.activity.PushClickActivity;
import com.melnetro.android.activity.SplashActivity;
import com.melnetro.android.app.BaseActivity;
import com.melnetro.android.app.VersionPreferences;
import com.melnetro.android.core.external.ExternalJumpHelper;
import com.melnetro.android.core.external.push.PushSwitch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A push message arriving through the push service intent: filtered, shown, and its tap routed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    /**
     * This is a one-step route to the homeStore page. It is later compared character for character
     * with what ExternalJumpHelper stored.
     */
    private static final String ROUTE = "{\"route\":[{\"page\":\"homeStore\"}]}";

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The preferences singleton outlives each test's app: start with the push switch on.
        VersionPreferences.getInstance().setBoolean("close_push", false);
        // The app's screen stack is process-wide; start each test with no screen open.
        for (Activity activity : BaseActivity.getActivityStack()) {
            BaseActivity.removeFromStack(activity);
        }
    }

    /** The intent Umeng starts the push service with. */
    private void deliver(String id, JSONObject custom) throws Exception {
        // custom is put into the body as a JSON string rather than a nested object, so the
        // receiving side has to parse it a second time.
        JSONObject body = new JSONObject().put("title", "New chapter").put("text", "Chapter 12 is out")
                .put("ticker", "New chapter").put("custom", custom.toString());
        JSONObject message = new JSONObject().put("display_type", "notification").put("msg_id", id).put("body", body);
        Intent intent = new Intent(app, PushMessageService.class);
        intent.putExtra("body", message.toString());
        intent.putExtra("id", id);
        intent.putExtra("task_id", "task-" + id);
        // setupService creates the service, and onMessage is then called directly with the intent,
        // without going through a start command.
        Robolectric.setupService(PushMessageService.class).onMessage(app, intent);
    }

    @Test
    public void messageIsShownAndItsTapRoutes() throws Exception {
        deliver("m1", new JSONObject().put("data", ROUTE));

        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New chapter", shadowOf(notification).getContentTitle().toString());

        // Firing contentIntent stands for the user's tap. The resulting launch is read from the
        // application's shadow.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals(PushClickActivity.class.getName(), click.getComponent().getClassName());

        // PushClickActivity is built from the exact intent the tap produced.
        Robolectric.buildActivity(PushClickActivity.class, click).setup();
        ShadowLooper.idleMainLooper();
        // No screen of the app is open, so the route waits for the splash to start the app.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The route is kept as given, waiting to be picked up once the app has started.
        assertEquals(ROUTE, ExternalJumpHelper.getExternalData());
    }

    @Test
    public void pushSwitchOffDropsOnlyIgnorableMessages() throws Exception {
        PushSwitch.setPushEnabled(app, false);

        // With the switch off, a message that does not set ignorable produces no notification.
        deliver("m2", new JSONObject().put("data", ROUTE));
        assertEquals(0, shadowOf(notifications).size());

        deliver("m3", new JSONObject().put("data", ROUTE).put("ignorable", "0"));
        // An ignorable value of "0" is shown despite the switch. The count is 1 because m2 was
        // dropped.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void messageOutsideTheVersionWindowIsDropped() throws Exception {
        deliver("m4", new JSONObject().put("data", ROUTE).put("minVer", "99.0.0.0"));

        assertEquals(0, shadowOf(notifications).size());
    }
}
