/*
 * Drives the end-of-book page the way the reader would. A bare host activity calls the static
 * start method with a filled BookData. The recorded intent is checked to name the page and is then
 * replayed to build it. The assertions read the web view's last loaded url and the header text.
 * open builds a fresh page for each finish status, and findWebView finds the web view by type
 * rather than by id.
 */
package com.melnetro.android.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melnetro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The end-of-book page: opened with the book's data, it loads the recommend page for that book in
 * the reader's day or night mode and tells a finished book from one still being written.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderRecomActivityTest {

    /**
     * Builds the page from the intent the start call actually sent, so the book data travels as it
     * would in the app. As the test below checks, a finishStatus of "2" gives the finished header
     * and "1" the serial one.
     */
    private static ReaderRecomActivity open(String finishStatus) {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderRecomActivity.BookData data = new ReaderRecomActivity.BookData();
        data.bookId = "10001";
        data.title = "山居笔记";
        data.finishStatus = finishStatus;
        ReaderRecomActivity.start(reader, data);
        // getNextStartedActivity pops the intent Robolectric recorded on the host. Without the
        // start call it would be null, and the next line would throw.
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReaderRecomActivity.class.getName(), started.getComponent().getClassName());
        ReaderRecomActivity page = Robolectric.buildActivity(ReaderRecomActivity.class, started).setup().get();
        // Runs whatever the page posted to the main looper during setup before the caller asserts
        // on it.
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * Depth-first search that returns the view itself if it is a WebView. Otherwise it returns the
     * first WebView found among the children in index order, or null when the tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void endPageLoadsTheRecommendationsForTheBook() {
        ReaderRecomActivity finished = open("2");
        WebView web = findWebView(finished.getWindow().getDecorView());
        assertNotNull(web);
        // Only the prefix up to the mode segment is checked, so the assertion holds whichever day
        // or night value the settings put after it.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/web/readRecommend/bid/10001/day_mode/"));
        assertEquals(finished.getString(R.string.read_end_finish),
                ((TextView) finished.findViewById(R.id.top_text)).getText().toString());

        // A second page, built with status "1", must show the serial header instead of the
        // finished one.
        ReaderRecomActivity serial = open("1");
        assertEquals(serial.getString(R.string.read_serial_finish),
                ((TextView) serial.findViewById(R.id.top_text)).getText().toString());
    }
}
