/*
 * Exercises the app's AlertDialog, SingleChoiceDialog and the state views (EmptyView,
 * NetworkErrorView, LoadingView and LoadingDialog) inside a Robolectric activity. Each test builds
 * the widget and clicks its buttons or list rows with performClick. It then idles the main looper
 * so posted work, such as dismissals and delayed shows, runs before the listener counters and the
 * showing state are checked.
 */
package com.melnetro.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.ui.EmptyView;
import com.melnetro.android.ui.LoadingDialog;
import com.melnetro.android.ui.LoadingView;
import com.melnetro.android.ui.NetworkErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    @Test
    public void alertDialogShowsTextAndButtonsReachListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One list collects the "which" code from both buttons.
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Delete")
                .setMessage("Delete the book?")
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener);
        // show2 returns the dialog it shows; the builder is shown a second time below, so each
        // button is clicked on its own dialog.
        AlertDialog dialog = builder.show2();
        assertTrue(dialog.isShowing());
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Delete the book?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        // The test checks only that both codes arrive, not which side carries which button.
        dialog.findViewById(R.id.dialogLeftBtn).performClick();
        dialog = builder.show2();
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        // Idling lets click work posted to the looper finish before the codes and the showing
        // state are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(2, clicks.size());
        assertTrue(clicks.contains(DialogInterface.BUTTON_POSITIVE));
        assertTrue(clicks.contains(DialogInterface.BUTTON_NEGATIVE));
        // This dialog is the second one, whose button was clicked last.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleChoiceTapDismissesAndReportsChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // -1 marks that no choice has been reported yet.
        final int[] chosen = {-1};
        SingleChoiceDialog.SingleChoiceDialogBuilder builder = new SingleChoiceDialog.SingleChoiceDialogBuilder(activity);
        builder.addItem(new SingleChoiceDialog.DialogItem(0, "Online"))
                .addItem(new SingleChoiceDialog.DialogItem(1, "Test"))
                .setCheckedId(0)
                .setKeyboardListener(new SingleChoiceDialog.OnChoiceListener() {
                    @Override
                    public void onChoice(int checkedId) {
                        chosen[0] = checkedId;
                    }
                });
        builder.setTitle("Server");
        AlertDialog dialog = builder.show2();
        // Idling runs what show2 posted before the dialog's views are searched.
        ShadowLooper.idleMainLooper();
        // The list is found by walking the decor view rather than by an id.
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(2, list.getCount());
        // Row 1 holds the item with id 1. Positions and ids coincide here (0 and 1), so the check
        // does not tell them apart.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView met, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void stateViewsShowTextAndButtonsCallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // clicks[0] counts the empty view's button and clicks[1] the retry text.
        final int[] clicks = new int[2];

        EmptyView emptyView = new EmptyView(activity);
        emptyView.setParams(new EmptyView.EmptyViewBuilder()
                .setTextRes(R.string.loading_view_text)
                .setButtonTextRes(R.string.image_save)
                .setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks[0]++;
                    }
                }));
        TextView button = (TextView) emptyView.findViewById(R.id.empty_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(1, clicks[0]);

        NetworkErrorView errorView = new NetworkErrorView(activity);
        // The retry text and listener are set before the idle, so the later click reaches the
        // listener.
        errorView.setErrorText("No network");
        errorView.setRetryText("Retry");
        errorView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[1]++;
            }
        });
        assertEquals("No network", ((TextView) errorView.findViewById(R.id.network_msg_text)).getText().toString());
        // Taps closer than the double-tap timeout to the last one are dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The click comes one second of looper time after the view was made, past the drop window
        // noted above.
        errorView.findViewById(R.id.network_retry_text).performClick();
        assertEquals(1, clicks[1]);

        LoadingView loadingView = new LoadingView(activity);
        loadingView.setText("Wait");
        // LoadingView's text is set directly, with no delay involved.
        assertEquals("Wait", ((TextView) loadingView.findViewById(R.id.loading_text)).getText().toString());

        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.setText("Saving");
        // The dialog appears only after 100 ms, so short loads never flash it.
        loadingDialog.show();
        assertFalse(loadingDialog.isShowing());
        // 150 ms is past the 100 ms delay, so the dialog is showing by now.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertTrue(loadingDialog.isShowing());
        // The text set before show() is the one the dialog displays.
        assertEquals("Saving", ((TextView) loadingDialog.findViewById(R.id.loading_text)).getText().toString());
    }
}
