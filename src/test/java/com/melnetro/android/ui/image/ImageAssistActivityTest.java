/*
 * Tests ImageAssistActivity as a one-shot relay. It is started with a request type extra and
 * launches a pick or capture intent for result under that same code. It hands the returned result
 * to an ImageAssistDelegate and then finishes. The delegate is handed over through a static field,
 * so each test writes that field before building the activity.
 */
package com.melnetro.android.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ImageAssistActivityTest {

    /** The caller parks the delegate in the activity's static field before starting it. */
    private static void park(ImageAssistDelegate delegate) throws Exception {
        // setAccessible lifts the access check so the field can be written; the receiver is null
        // because the field is static.
        Field field = ImageAssistActivity.class.getDeclaredField("pendingDelegate");
        field.setAccessible(true);
        field.set(null, delegate);
    }

    /**
     * Only create() is run, which is enough here for the activity to have fired its result request
     * when the test reads it.
     */
    private static ActivityController<ImageAssistActivity> start(int type) {
        Intent intent = new Intent();
        intent.putExtra("intent_request_type", type);
        return Robolectric.buildActivity(ImageAssistActivity.class, intent).create();
    }

    @Test
    public void pickedImageReachesDelegateAndActivityFinishes() throws Exception {
        ImageAssistDelegate delegate = new ImageAssistDelegate();
        park(delegate);
        // Type 10001 must yield an ACTION_PICK request whose request code is also 10001.
        ImageAssistActivity activity = start(10001).get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(10001, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the fake result to the activity under the request code of the
        // intent it started, so the picked URI travels through the activity's result handling.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, delegate.getImageUri());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledCaptureHandsNoImageOn() throws Exception {
        ImageAssistDelegate delegate = new ImageAssistDelegate();
        park(delegate);
        // Type 10002 must yield an image-capture request under request code 10002.
        ImageAssistActivity activity = start(10002).get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(10002, capture.requestCode);

        // A cancelled result with no data intent still reaches the delegate, which keeps the
        // result code and a null image URI.
        shadow.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, delegate.getResultCode());
        assertNull(delegate.getImageUri());
        assertTrue(activity.isFinishing());
    }
}
