/*
 * Opens the reader's book menu through a SettingView wired to a real ReaderMenuPresenter and
 * checks which activity each of its entries starts. The title bar's entry animation is run to its
 * end before the menu item is clicked. Each entry of the latest dialog is then clicked in turn,
 * and next() reads the started activity's class name from the application's shadow.
 */
package com.melnetro.android.reader.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bravadex.android.service.share.ShareBaseActivity;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.features.bookdetail.BookDetailActivity;
import com.melnetro.android.features.comment.BookCommentEditActivity;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.business.ReaderMenuPresenter;
import com.melnetro.android.reader.business.task.ChapterRequest;
import com.melnetro.android.reader.business.view.CatalogViewListener;
import com.melnetro.android.reader.business.view.SettingView;
import com.melnetro.android.reader.business.view.TitleView;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.ui.menu.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book menu opened from the overlay's title bar: to the shelf, share, comment and the book's
 * detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuDialogTest {

    private static void idle() {
        // Moving the main looper a full second ahead runs the posted work and spaces clicks apart
        // in looper time.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static String next(Application app, View item) {
        // Idling both before and after the click keeps clicks apart and lets anything the click
        // posts run before the started intent is read.
        idle();
        item.performClick();
        idle();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // what its own click started, or null when nothing was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void menuItemsLeadToShelfShareCommentAndDetail() throws Exception {
        ReaderTestSupport.resetReaderSettings();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingView settingView = new SettingView(activity);
        activity.setContentView(settingView);
        // The presenter gets recording proxies for its catalog listener and controller, so calls
        // it makes to them only land in their logs.
        settingView.setSettingListener(new ReaderMenuPresenter(activity, new Recorder().of(CatalogViewListener.class),
                new Recorder().of(ReaderController.class), settingView));
        ChapterRequest request = new ChapterRequest();
        request.setBookId("10001");
        request.setBookName("山中小镇");
        // The BookModel is built from a ChapterRequest carrying the book id and name, and its
        // online book info is set before it goes to the title bar.
        BookModel book = new BookModel(request);
        PayBookInfo online = new PayBookInfo();
        online.setBookIntro("林一");
        book.setOnlineBook(online);
        // The book data reaches the title bar before show(), so the bar is filled in when it comes
        // in.
        settingView.setTitleData(book);

        settingView.show();
        // The menu opens once the title bar has come in.
        TitleView title = (TitleView) settingView.findViewById(R.id.reader_title);
        Animation in = title.getAnimation();
        long now = SystemClock.uptimeMillis();
        // The same two-step run as in ReaderLayoutTest: start the animation at now, then ask again
        // 10000 ms later so that it reaches its end.
        in.getTransformation(now, new Transformation());
        in.getTransformation(now + 10000, new Transformation());
        idle();
        // A plain MenuItem with id 1 and an empty title is passed to the title bar's click
        // handler, which the test expects to open the book menu dialog.
        title.onMenuItemClick(new MenuItem(activity, 1, ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View shelf = dialog.findViewById(R.id.siv_jumpShelf);
        View share = dialog.findViewById(R.id.siv_doShare);
        View comment = dialog.findViewById(R.id.siv_addComment);
        View cover = dialog.findViewById(R.id.book_cover_ll);

        // The entries are clicked in this order on the same dialog's views, and each asserts the
        // class of the activity its own click started.
        assertEquals(MainActivity.class.getName(), next(app, shelf));
        assertEquals(ShareBaseActivity.class.getName(), next(app, share));
        assertEquals(BookCommentEditActivity.class.getName(), next(app, comment));
        assertEquals(BookDetailActivity.class.getName(), next(app, cover));
    }
}
