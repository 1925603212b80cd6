package com.melnetro.android.reader.business.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.bookinfo.ChapterDetail;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.reader.ReaderTestSupport;
import com.melnetro.android.reader.business.CatalogResult;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.reader.utils.BookPathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The online novel's catalog: fetched from /andapi/book/chaplist, kept in catalog.pb and read back
 * from it by the next reader with the same chapter ids, names and free/paid flags.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelBookCatalogManagerTest {

    private static List<String> chapterKeys(List<ChapterItem> items) {
        List<String> keys = new ArrayList<>();
        for (ChapterItem item : items) {
            keys.add(item.getChapterKey());
        }
        return keys;
    }

    @Test
    public void catalogIsFetchedAndKeptInCatalogPb() throws Exception {
        ReaderTestSupport.startAsGuest();
        String uid = AccountUtils.getUserId();

        CatalogResult result = new NovelBookCatalogManager(uid, "10002").getCurrentChapter();
        assertNotNull(result);
        assertEquals(4, result.currentChapterIndex);
        assertTrue(new File(BookPathUtils.catalogFilePath(uid, "10002")).length() > 0);

        // A later reader of the book loads the same catalog from the file.
        NovelBookCatalogManager again = new NovelBookCatalogManager(uid, "10002");
        again.loadChapters();
        List<String> keys = chapterKeys(again.getChapterList());
        assertTrue(keys.toString(), keys.containsAll(java.util.Arrays.asList("2001", "2002", "2003", "2004")));

        List<ChapterDetail> stored = new BookCatalogDataManager(uid, "10002").loadBookCatalogList();
        ChapterDetail paid = null;
        for (ChapterDetail detail : stored) {
            if ("2003".equals(detail.getChapterId())) {
                paid = detail;
            }
        }
        assertNotNull(paid);
        assertEquals("第三章 夜雾", paid.getChapterName());
        assertEquals("10002", paid.getBookId());
        // isFreeRead false is kept as 2, and the charge content url is used.
        assertEquals(2, paid.getWordCount());
        assertTrue(paid.getChapterMd5(), paid.getChapterMd5().endsWith("/charge/10002/2003.xml"));
    }
}
