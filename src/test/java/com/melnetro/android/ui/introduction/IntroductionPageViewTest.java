/*
 * Tests the introduction flow across three activities. It starts IntroductionVideoActivity and
 * checks that its VideoView plays the raw introduction video. It then fires the video's error
 * callback and checks that the activity starts IntroductionImageActivity and finishes. Finally it
 * builds the image activity from that intent and clicks the first visible TextView in its page,
 * expecting MainActivity to start and the image activity to finish.
 */
package com.melnetro.android.ui.introduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.features.introduction.IntroductionImageActivity;
import com.melnetro.android.features.introduction.IntroductionVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class IntroductionPageViewTest {

    /**
     * Depth-first search for the first view of the given type that is itself VISIBLE. Only the
     * matched view's own visibility is checked, so children of a hidden group are still searched.
     * Returns null if nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoErrorFallsBackToImagePageWhoseButtonSkipsToMain() {
        IntroductionVideoActivity video = Robolectric.buildActivity(IntroductionVideoActivity.class).setup().get();
        IntroductionVideoView videoView = (IntroductionVideoView) video.findViewById(R.id.introduction_page_videoview);
        ShadowVideoView shadowVideo = Shadows.shadowOf(videoView);
        // The URI ends with the raw resource's numeric id, so the video is loaded from res/raw.
        assertTrue(shadowVideo.getVideoURIString().endsWith("/" + R.raw.app_introduction_video));

        // The placeholder video cannot play: the image introduction takes over.
        shadowVideo.getOnErrorListener().onError(null, 1, 0);
        Intent next = Shadows.shadowOf(video).getNextStartedActivity();
        assertEquals(IntroductionImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(video.isFinishing());

        // The image activity is built from the very intent the video activity started, so any
        // extras it set carry over.
        IntroductionImageActivity images = Robolectric.buildActivity(IntroductionImageActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        IntroductionImageItem page = find(images.getWindow().getDecorView(), IntroductionImageItem.class);
        assertNotNull(page);
        // The first visible TextView inside the page is taken as its button.
        TextView button = find(page, TextView.class);
        assertNotNull(button);
        button.performClick();
        Intent main = Shadows.shadowOf(images).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(images.isFinishing());
    }
}
