package com.melnetro.android.reader.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.business.catalog.NovelBookCatalogManager;
import com.melnetro.android.reader.business.chapter.ChapterFetcher;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Chapter text of the online novel: fetched from its content url (ROT13 over Base64 XML), cached
 * as <cid>.sqc and marked cached in the catalog; a paid chapter is refused until it is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterCacheWriterTest {

    @Test
    public void freeChaptersAreCachedAndPaidOnesOnlyOnceBought() throws Exception {
        StubServer server = ReaderTestSupport.startAsGuest();
        // A mounted card with room for the chapters.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        final String uid = AccountUtils.getUserId();
        final NovelBookCatalogManager catalog = new NovelBookCatalogManager(uid, "10002");
        catalog.getCurrentChapter();

        ChapterCacheWriter.getInstance().startWriting(catalog, "10002", uid, Arrays.asList("2001", "2003"));
        ReaderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isCached(catalog, "2001");
            }
        });
        String text = ChapterFetcher.readChapterCache("10002", uid, "2001");
        assertTrue(text, text.startsWith("　　长河从北边的群山里流出来"));
        assertTrue(text, text.contains("渡口的老艄公姓陈"));
        assertNull("a paid chapter not bought is not cached", ChapterFetcher.readChapterCache("10002", uid, "2003"));
        assertEquals(0, catalog.findChapter("2003").getEndOffset());

        ReaderTestSupport.buy(server, "10002", "2003");
        ChapterCacheWriter.getInstance().startWriting(catalog, "10002", uid, Arrays.asList("2003"));
        ReaderTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isCached(catalog, "2003");
            }
        });
        assertTrue(ChapterFetcher.readChapterCache("10002", uid, "2003").contains("夜深了"));
        ChapterCacheWriter.getInstance().destroy();
    }

    /** The catalog file is rewritten while the writer runs, so a read may find no list yet. */
    private static boolean isCached(NovelBookCatalogManager catalog, String chapterId) {
        ChapterItem item = catalog.findChapter(chapterId);
        return item != null && item.getEndOffset() == 1;
    }
}
