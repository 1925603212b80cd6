/*
 * Hosts EmojiMessageInputView in a bare Robolectric activity and exercises it end to end. The test
 * opens the emoji panel from the face button while the keyboard is up, then taps the first grid
 * cell and appends a hand-typed code. It checks that both codes become ImageSpans while the
 * Editable's text stays unchanged. Finally it checks that the send button passes that raw text to
 * the registered SendListener.
 */
package com.melnetro.android.ui.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmojiMessageInputViewTest {

    /**
     * Depth-first, pre-order search that returns the first EmojiGridView at or under the given
     * view, or null if there is none; needed because the grid sits several levels deep inside the
     * face pager's pages.
     */
    private static EmojiGridView findGrid(View view) {
        if (view instanceof EmojiGridView) {
            return (EmojiGridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EmojiGridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void tappedAndTypedEmojiBecomeSpansAndSendHandsTextOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmojiMessageInputView inputView = new EmojiMessageInputView(activity);
        activity.setContentView(inputView);
        // A one-element array lets the anonymous listener store the sent message, since captured
        // locals must be effectively final.
        final String[] sent = new String[1];
        inputView.setOnInputViewClickListener(new EmojiMessageInputView.SendListener() {
            @Override
            public void onSend(String message) {
                sent[0] = message;
            }
        });
        EmojiconEditText editText = (EmojiconEditText) inputView.findViewById(R.id.et_send_message);

        // With the keyboard up, the face button swaps it for the panel built from
        // preset/emoji/emoji.json.
        inputView.setKeyboardShown(true, 400);
        // Lets any delayed main-thread work queued by setKeyboardShown run before the face button
        // is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        inputView.findViewById(R.id.btn_face).performClick();
        assertTrue(inputView.isEmojiShown());
        // Forces a layout pass and drains the looper so the pager's grid has child views;
        // otherwise getChildAt(0) below would have no cell to click.
        inputView.requestLayout();
        ShadowLooper.idleMainLooper();
        EmojiGridView grid = findGrid(inputView.findViewById(R.id.book_comment_face_pager));
        assertNotNull(grid);
        EmojiEntry first = (EmojiEntry) grid.getItemAtPosition(0);
        assertEquals("[smile]", first.getCode());
        // Clicking position 0 inserts that entry's code, "[smile]", at the start of the text, as
        // the later assertion shows.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // A code typed by hand becomes an image too; plain text stays text.
        editText.getText().append(" ok [cool]");
        Editable text = editText.getText();
        assertEquals("[smile] ok [cool]", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        // getSpans does not promise an order, so the starts are compared through min and max:
        // "[smile]" covers 0–6, " ok " covers 7–10, and "[cool]" therefore starts at 11.
        int a = text.getSpanStart(spans[0]);
        int b = text.getSpanStart(spans[1]);
        assertEquals(0, Math.min(a, b));
        assertEquals(11, Math.max(a, b));

        // Drains delayed work again before send so the click sees the final text.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        inputView.findViewById(R.id.btn_send).performClick();
        assertEquals("[smile] ok [cool]", sent[0]);
    }
}
