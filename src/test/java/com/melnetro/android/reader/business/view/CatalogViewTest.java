/*
 * Builds a CatalogView inside a bare activity and feeds it through Recorder proxies. One proxy
 * answers the provider calls with a book, a five-row chapter list and a current index of 2. The
 * other records each listener call as text. setUp reloads the view and idles the main looper so
 * the adapter is filled before any test runs. The tests then read group counts, click rows, toggle
 * the expand icon and push download infos, checking the recorded calls, the stored expand mode and
 * the bar's visibility.
 */
package com.melnetro.android.reader.business.view;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.model.BookBasicInfo;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.view.Recorder;
import com.melnetro.android.readerlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalog panel: volumes with their chapters, the expand mode kept per book, a tap that jumps
 * to the chapter, and the download bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogViewTest {

    private Activity activity;
    private CatalogView catalog;
    /**
     * Records every CatalogViewListener call as a string, which the tests search with called.
     */
    private Recorder listener;

    /**
     * Level 1 makes a volume and level 2 a chapter under the preceding volume, as the group counts
     * in the first test show.
     */
    private static ChapterItem item(String name, int level) {
        ChapterItem item = new ChapterItem();
        item.setChapterName(name);
        item.setLevel(level);
        return item;
    }

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.resetReaderSettings();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        catalog = new CatalogView(activity);
        activity.setContentView(catalog);

        BookBasicInfo book = new BookBasicInfo();
        book.setBookId("10001");
        book.setTitle("山中小镇");
        book.setFormat("2");
        book.setFormatType(100);
        List<ChapterItem> chapters = new ArrayList<ChapterItem>();
        chapters.add(item("第一卷", 1));
        chapters.add(item("第一章", 2));
        chapters.add(item("第二章", 2));
        chapters.add(item("第二卷", 1));
        chapters.add(item("第三章", 2));
        // Index 2 is the second chapter of the first volume, so that volume counts as current when
        // the expand mode closes the others.
        Recorder provider = new Recorder().answer("getBookInfo", book).answer("getChapterList", chapters)
                .answer("getCurrentIndex", 2);
        listener = new Recorder();
        catalog.setCatalogProvider(provider.of(ReaderStatusCallback.class));
        catalog.setCatalogListener(listener.of(CatalogViewListener.class));
        catalog.reload();
        // Runs the work reload posted, so the adapter and the title are set before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chaptersAreGroupedAndATapJumpsToTheChapter() {
        // Two level-1 rows give two groups: the first holds two chapters and the second holds one.
        assertEquals(2, catalog.adapter.getGroupCount());
        assertEquals(2, catalog.adapter.getChildrenCount(0));
        assertEquals(1, catalog.adapter.getChildrenCount(1));
        assertTrue(listener.called("onCatalogReady()"));
        assertEquals("山中小镇", ((TextView) catalog.findViewById(R.id.reader_catalog_title)).getText().toString());

        // Rows with every volume open: 第一卷, 第一章, 第二章, 第二卷, 第三章.
        catalog.listView.performItemClick(null, 4, 0);
        // Flat position 4 is the last chapter row when every group is open, and the listener
        // receives that same position.
        assertTrue(listener.calls.toString(), listener.called("onItemSelected(4)"));
        catalog.listView.performItemClick(null, 3, 0);
        // Position 3 is the second volume's header row, and a tap on it is also passed on as its
        // flat position.
        assertTrue(listener.calls.toString(), listener.called("onItemSelected(3)"));
    }

    @Test
    public void expandModeIsKeptPerBook() {
        // Expand mode 0, the default, leaves every volume open.
        assertTrue(catalog.listView.isGroupExpanded(1));
        View expand = catalog.findViewById(R.id.reader_catalog_expand_iv);
        assertEquals(View.VISIBLE, expand.getVisibility());

        expand.performClick();
        // Only the volume of the current chapter stays open.
        assertTrue(catalog.listView.isGroupExpanded(0));
        assertFalse(catalog.listView.isGroupExpanded(1));
        // The mode is stored under the book id, so another book still reads the default of 0.
        assertEquals(1, CatalogExpandStore.getExpandMode(activity, "10001"));
        assertEquals(0, CatalogExpandStore.getExpandMode(activity, "10002"));

        // A second click toggles the mode back to 0.
        expand.performClick();
        assertEquals(0, CatalogExpandStore.getExpandMode(activity, "10001"));
    }

    @Test
    public void downloadBarFollowsTheDownloadInfo() {
        View bar = catalog.findViewById(R.id.reader_catalog_below);
        TextView button = (TextView) catalog.findViewById(R.id.reader_catalog_download_button);
        CatalogViewDownloadInfo info = new CatalogViewDownloadInfo();
        // uiState 0 with buttonType 2 shows the bar with the paid label. A click hands the same
        // info object to the listener, matched by the prefix of its string form.
        info.uiState = 0;
        info.buttonType = 2;
        catalog.setDownloadButton(info);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(activity.getString(R.string.reader_catalogview_paid), button.getText().toString());
        button.performClick();
        assertTrue(listener.called("onDownloadClick(" + info));

        CatalogViewDownloadInfo progress = new CatalogViewDownloadInfo();
        // uiState 2 shows progress: the given buttonText appears unchanged, and disable turns the
        // button off.
        progress.uiState = 2;
        progress.buttonText = "下载中 40%";
        progress.disable = true;
        catalog.setDownloadButton(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载中 40%", button.getText().toString());
        assertFalse(button.isEnabled());

        CatalogViewDownloadInfo done = new CatalogViewDownloadInfo();
        // uiState 6 hides the whole bar.
        done.uiState = 6;
        catalog.setDownloadButton(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
