/*
 * Keeps a novel's chapter catalog in step across a signed network request, a local cache, the book
 * info database and the in-memory list held by the base class. Network results pass through
 * saveCatalog into the cache and the book record; the cached list is then read back, converted by
 * toChapterModels and published with setChapters, which notifies listeners. Lookups read the
 * in-memory list and reload it from the cache first: findChapter and getChapterAt always reload,
 * while getChapterRange and filterChapters reload only when it is empty. Paid and state flags are
 * edited in the cached list, saved, and republished only when something changed.
 */
package com.melnetro.android.reader.business.catalog;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.bookinfo.ChapterDetail;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.core.network.loader.SignKeys;
import com.melnetro.android.core.network.loader.StringLoader;
import com.melnetro.android.core.network.model.StringResponseInfo;
import com.melnetro.android.core.network.crypto.HttpHelper;
import com.melnetro.android.core.network.crypto.HttpRequestUtils;
import com.melnetro.android.reader.business.BookConverter;
import com.melnetro.android.reader.business.CatalogResult;
import com.melnetro.android.reader.db.BookInfoDBControl;
import com.melnetro.android.reader.model.ChapterItem;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 小说阅读器的章节管理器。
 */
public class NovelBookCatalogManager extends BaseCatalogManager {
    /**
     * Turns the request and response logging in findChapterByKey on or off.
     */
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Local store of this book's ChapterDetail list; every flag change is written here before the
     * list is republished.
     */
    private BookCatalogDataManager cache;


    public NovelBookCatalogManager(String userId, String bookId) {
        super(userId, bookId);

        cache = new BookCatalogDataManager(userId, bookId);
    }


    @Override
    public void loadChapters() {
        List<ChapterDetail> chapters = cache.loadBookCatalogList();
        setCatalog(chapters, false);
    }


    @Override
    public CatalogResult getChapterInfo(boolean updateChapters) {
        CatalogResult result = loadCatalogFromNetwork(updateChapters);
        if (result != null) {
            setCatalog(result.chapters, false);
        }

        return result;
    }


    @Override
    public CatalogResult getCurrentChapter() {
        // These stay 0 when the book is not in the database, and findChapterByKey then sends
        // neither value.
        long anyUpTime = 0;
        int chapterNum = 0;

        PayBookInfo bookInfo = BookInfoDBControl.getInstance().queryAvailableBook(userId, bookId);
        if (bookInfo != null) {
            // These are the values saveCatalog stores from the previous response, so this request
            // reports the rank time and chapter number the client already has.
            anyUpTime = bookInfo.getBookRankTime();
            chapterNum = bookInfo.getBookRank();
        }

        CatalogResult result = findChapterByKey("", anyUpTime, chapterNum);

        if (result != null) {
            List<ChapterDetail> chapters = result.chapters;
            if (chapters != null && chapters.size() > 0) {
                // 缓存小说的目录信息
                saveCatalog(result, userId);

                // Reading the cache back publishes the merged, saved list instead of the raw
                // response, which matters when saveCatalog only updated part of it.
                List<ChapterDetail> chapterList = cache.loadBookCatalogList();
                if (chapterList != null && !chapterList.isEmpty()) {
                    result.chapters = chapterList;
                }

                List<ChapterItem> items = toChapterModels(result.chapters);
                setChapters(items, true);
            }
        }

        return result;
    }

    @Override
    public CatalogResult findChapterByKey(String chapterId, long upTime, int chapterNum) {
        // Every request carries the book id and a timestamp; the other keys are added only when
        // they carry information.
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        if (!TextUtils.isEmpty(chapterId)) {
            params.put("chapterId", chapterId);
            // Asking by chapter id limits the response to a single chapter.
            params.put("getNum", String.valueOf(1));
        }

        if (upTime > 0) {
            params.put("anyUpTime", String.valueOf(upTime));
        }
        if (chapterNum > 0) {
            params.put("chapterNum", String.valueOf(chapterNum));
        }

        long timestamp = HttpHelper.getTimestamp();
        params.put("timestamp", String.valueOf(timestamp));

        // 直接使用api请求网络。
        String url = ApiUrls.getBookChapListUrl();
        // The parameters are signed with key 1; if signing yields null, no request is sent and
        // data stays null.
        HashMap<String, String> sign_params = HttpRequestUtils.getRequestParams(params,
                SignKeys.getSignKey(1));

        String data = null;
        if (DEBUG) {
            Logger.debug("NovelBookCatalogService",
                    "BookCatalogManager.requestOnlineCatalog begin ==========");
        }
        if (sign_params != null) {
            StringResponseInfo response = StringLoader.loadPostInfo(url, sign_params);
            // A failed or unsuccessful response also leaves data null, and the parser still
            // receives that null along with the user and book ids.
            if (response != null && response.isSuccess()) {
                data = response.getData();
            }
        }

        if (DEBUG) {
            Logger.info("NovelBookCatalogService", "    bookId = " + bookId);
            Logger.info("NovelBookCatalogService", "    chapterId = " + chapterId);
            Logger.info("NovelBookCatalogService", "    response data = " + data);
            Logger.info("NovelBookCatalogService",
                    "BookCatalogManager.requestOnlineCatalog end ============");
        }

        CatalogResult result = ChapterListParser.parseChapterList(userId, bookId, data);
        return result;
    }

    @Override
    public void setChapterList(List<String> chapters, int state) {
        if (chapters == null || chapters.isEmpty()) {
            return;
        }

        // Duplicate keys collapse into one entry, so each cached chapter is checked with a single
        // lookup.
        HashMap<String, String> keys = new LinkedHashMap<>();
        for (String key : chapters) {
            keys.put(key, key);
        }

        List<ChapterDetail> list = cache.loadBookCatalogList();
        if (list!=null && list.size()>0) {
            boolean modified = false;
            for (ChapterDetail detail : list) {
                if (1==state) {
                    if (keys.containsKey(detail.getChapterId())) {
                        detail.setChapterState(1);

                        modified = true;
                    }
                } else if (2==state) {
                    if (keys.containsKey(detail.getChapterId())) {
                        detail.setPaid(1);

                        modified = true;
                    }
                }
            }

            // The cache is written and listeners notified only when at least one chapter matched.
            if (modified) {
                cache.saveBookCatalogList(list);
                setCatalog(list, true);
            }
        }
    }

    @Override
    public void onChapterChanged(int state) {
        List<ChapterDetail> list = cache.loadBookCatalogList();
        if (list!=null && list.size()>0) {
            boolean modified = false;
            if (1==state) {
                for (ChapterDetail detail : list) {
                    detail.setChapterState(1);
                }

                modified = true;
            } else if (2==state) {
                for (ChapterDetail detail : list) {
                    detail.setPaid(1);
                }

                modified = true;
            }

            if (modified) {
                cache.saveBookCatalogList(list);
                setCatalog(list, true);
            }
        }
    }

    @Override
    public ChapterItem findChapter(String chapterKey) {
        if (TextUtils.isEmpty(chapterKey)) {
            return null;
        }

        ChapterItem chapter = null;
        // The list is reloaded from the cache on every call, so it reflects the latest saved
        // flags.
        List<ChapterItem> list = ensureCatalogLoaded();
        if (list != null) {
            for (ChapterItem item : list) {
                if (TextUtils.equals(item.getChapterKey(), chapterKey)) {
                    chapter = item;
                    break;
                }
            }
        }

        return chapter;
    }

    @Override
    public ChapterItem getChapterAt(int chapterIndex) {
        // A negative index returns null without touching the cache.
        if (chapterIndex < 0) {
            return null;
        }

        ChapterItem chapter = null;
        List<ChapterItem> list = ensureCatalogLoaded();
        if (list != null) {
            for (ChapterItem item : list) {
                if (item.getChapterIndex() == chapterIndex) {
                    chapter = item;
                    break;
                }
            }
        }

        return chapter;
    }

    @Override
    public List<ChapterItem> getChapterRange(int chapterIndex, int maxCount) {
        List<ChapterItem> chapters = null;
        if (maxCount > 0) {
            List<ChapterItem> list = getCatalogOrLoad();
            if (list != null) {
                for (ChapterItem chapter : list) {
                    if (chapter.getChapterIndex() >= chapterIndex) {
                        if (chapter.getStartOffset() == 1) {
                            if (chapters == null) {
                                chapters = new ArrayList<>();
                            }

                            if (chapters.size() < maxCount) {
                                chapters.add(chapter);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }

        return chapters;
    }

    @Override
    public List<String> filterChapters(List<String> chapters) {
        List<String> valid = null;
        if (chapters != null && !chapters.isEmpty()) {
            HashMap<String, String> keys = new LinkedHashMap<>();
            for (String key : chapters) {
                keys.put(key, key);
            }

            List<ChapterItem> list = getCatalogOrLoad();
            if (list != null) {
                for (ChapterItem chapter : list) {
                    String key = chapter.getChapterKey();
                    if (keys.containsKey(key) && chapter.getEndOffset()==0) {
                        if (valid == null) {
                            valid = new ArrayList<>();
                        }
                        valid.add(key);
                    }
                }
            }
        }

        return valid;
    }


    @Override
    public void onStart() {
        List<ChapterDetail> list = cache.loadBookCatalogList();
        if (list!=null && list.size()>0) {
            boolean modified = false;
            for (ChapterDetail detail : list) {
                if (1==detail.getPaid()) {
                    detail.setChapterState(1);

                    modified = true;
                }
            }

            if (modified) {
                cache.saveBookCatalogList(list);
                setCatalog(list, true);
            }
        }
    }

    @Override
    public void onStop() {
        // The in-memory list becomes null and the cache is deleted, so a later lookup finds
        // neither until a reload or new fetch.
        setChapters(null, false);
        cache.deleteCatalog();
    }


    private CatalogResult loadCatalogFromNetwork(boolean saveCache) {
        CatalogResult result = null;
        // Without a network connection or with an empty book id this returns null and leaves the
        // loaded flag unchanged.
        if (NetworkUtils.isNetworkAvailable()) {
            String id = bookId;
            String currentUserId = userId;
            if (!TextUtils.isEmpty(id)) {
                String anyId = "";
                long anyUpTime = 0;
                // An empty key with zero time and number sends only the book id and timestamp,
                // which requests the whole catalog.
                result = findChapterByKey(anyId, anyUpTime, 0);

                if (result != null) {
                    // 书籍存在但目录为空时，视为已加载完毕
                    boolean isAllLoaded;
                    String bookId = result.bookId;
                    List<ChapterDetail> chapters = result.chapters;
                    if (!TextUtils.isEmpty(bookId) && (chapters == null || chapters.isEmpty())) {
                        isAllLoaded = true;
                    } else {
                        // A non-empty catalog, or a result without a book id, marks the catalog as
                        // not fully loaded.
                        isAllLoaded = false;
                    }
                    setLoaded(isAllLoaded);

                    if (saveCache && chapters != null && !chapters.isEmpty()) {
                        // 缓存小说的目录信息
                        saveCatalog(result, currentUserId);

                        List<ChapterDetail> chapterList = cache.loadBookCatalogList();
                        if (chapterList != null && !chapterList.isEmpty()) {
                            result.chapters = chapterList;
                        }

                        List<ChapterItem> items = toChapterModels(result.chapters);
                        setChapters(items, true);
                    }
                } else {
                    setLoaded(false);
                }
            }
        }

        return result;
    }

    private void saveCatalog(CatalogResult result, String userId) {
        // When the response reports a chapter count of 1 the list goes to updateBookCatalogList;
        // otherwise local flags are merged first and the whole list is saved.
        if (1==result.chapterCount) {
            cache.updateBookCatalogList(result.chapters);
        } else {
            restoreChapterFlags(result);
            cache.saveBookCatalogList(result.chapters);
        }

        // The book record is updated only if it exists: its update and rank times both take
        // result.updateTime, and its max chapter number and rank both take currentChapterIndex,
        // which getCurrentChapter sends back on the next request.
        PayBookInfo info = BookInfoDBControl.getInstance().queryAvailableBook(userId, result.bookId);
        if (info!=null) {
            info.setNeedUpdateCatalog(0);

            long updateTime = result.updateTime;
            int maxChapterNum = result.currentChapterIndex;

            info.setCatalogUpdateTime(updateTime);
            info.setBookRankTime(updateTime);
            info.setMaxChapterNum(maxChapterNum);
            info.setBookRank(maxChapterNum);

            BookInfoDBControl.getInstance().updateBookInfo(info);
        }
    }

    private void restoreChapterFlags(CatalogResult result) {
        if (result != null && result.chapters != null && !result.chapters.isEmpty()) {
            // The current in-memory list, reloaded from the cache if empty, supplies the local
            // flags.
            List<ChapterItem> list = getCatalogOrLoad();
            if (list != null && !list.isEmpty()) {
                HashMap<String, ChapterItem> map = new LinkedHashMap<>();
                for (ChapterItem chapter : list) {
                    map.put(chapter.getChapterKey(), chapter);
                }

                for (ChapterDetail detail : result.chapters) {
                    String chapterId = detail.getChapterId();
                    // Chapters are matched by id against the local chapter keys; only details
                    // whose paid value or word count is 1 take the local end offset as their
                    // state, and all others keep the server's state.
                    if (!map.isEmpty() && map.containsKey(chapterId)) {
                        ChapterItem item = map.get(chapterId);
                        int payFlag = detail.getPaid();
                        int chapterFlag = detail.getWordCount();
                        if (1==payFlag
                                || 1==chapterFlag) {
                            // 沿用本地已有章节的状态
                            detail.setChapterState(item.getEndOffset());
                        }
                    }
                }
            }
        }
    }

    /**
     * 将目录信息从网络获取的实体类ChapterDetail的集合转换为实际使用的ChapterItem的集合
     * @param chapters 网络获取的目录信息
     * @return 排版需要的目录信息
     */
    private static List<ChapterItem> toChapterModels(List<ChapterDetail> chapters) {
        // Entries with index 0 are volume headings and are not output; index 1 entries become
        // chapters, and other indexes are skipped. The first chapter after a heading is prefixed
        // with the heading's name. Example: [0 "Vol A", 1 "Ch1", 1 "Ch2"] gives "Vol A Ch1" and
        // "Ch2". The input list must not be null.
        List<ChapterItem> models = new ArrayList<>();

        String tempName = "";
        StringBuilder chapterNameBuilder = new StringBuilder();

        boolean isVolume = false;
        for (ChapterDetail chapter : chapters) {
            if (chapter.getChapterIndex() == 0) {
                tempName = chapter.getChapterName();
                isVolume = true;
            } else if (chapter.getChapterIndex() == 1) {
                String chapterName = chapter.getChapterName();
                if (isVolume) {
                    isVolume = false;
                    if (!TextUtils.isEmpty(tempName)) {
                        chapterNameBuilder.setLength(0);

                        chapterNameBuilder.append(tempName);
                        chapterNameBuilder.append(" ");
                        chapterNameBuilder.append(chapterName);

                        chapterName = chapterNameBuilder.toString();
                    }
                }

                ChapterItem chapterModel = BookConverter.fromBookInfo(chapter, chapterName);
                models.add(chapterModel);
            }
        }

        return models;
    }

    /**
     * 从服务器返回的列表中获取第一个章节的模型数据
     * @param chapters 从服务器获取的目录信息
     * @return 第一条章节
     */
    public static ChapterItem toFirstChapterModel(List<ChapterDetail> chapters) {
        ChapterItem topChapter = null;

        List<ChapterItem> models = new ArrayList<>();
        String tempName = "";
        StringBuilder chapterNameBuilder = new StringBuilder();
        // Unlike toChapterModels, the last heading seen is never cleared, so every chapter with
        // flag 1 after a heading gets that heading's name as a prefix.
        for (ChapterDetail chapter : chapters) {
            if (chapter.getChapterIndex() == 0) {
                tempName = chapter.getChapterName();
            } else if (chapter.getChapterIndex() == 1) {
                String chapterName = chapter.getChapterName();
                if (1 == chapter.getChapterFlag()
                        && !TextUtils.isEmpty(tempName)) {
                    chapterNameBuilder.setLength(0);

                    chapterNameBuilder.append(tempName);
                    chapterNameBuilder.append(" ");
                    chapterNameBuilder.append(chapterName);

                    chapterName = chapterNameBuilder.toString();
                }

                ChapterItem chapterModel = BookConverter.fromBookInfo(chapter, chapterName);
                models.add(chapterModel);
            }
        }

        if (!models.isEmpty()) {
            // index为0，说明是第一章
            topChapter = models.get(0);
        }

        return topChapter;
    }

    /**
     * 将目录信息从网络获取的实体类ChapterDetail的集合转换为实际使用的ChapterItem的集合
     * @param chapters 从服务器获取的目录信息
     */
    private void setCatalog(List<ChapterDetail> chapters, boolean notifyListener) {
        // Null or empty input publishes an empty list, so getChapterList is non-null afterward.
        if (chapters != null && !chapters.isEmpty()) {
            List<ChapterItem> models = toChapterModels(chapters);
            setChapters(models, notifyListener);
        } else {
            setChapters(new ArrayList<ChapterItem>(), notifyListener);
        }
    }

    /**
     * Always rereads the cache, silently replacing whatever list was in memory.
     */
    private List<ChapterItem> ensureCatalogLoaded() {
        loadChapters();
        return getChapterList();
    }

    private List<ChapterItem> getCatalogOrLoad() {
        // The cache is read only when the in-memory list is null or empty; otherwise the existing
        // list is used as-is.
        List<ChapterItem> items = getChapterList();
        if (items == null || items.isEmpty()) {
            items = ensureCatalogLoaded();
        }

        return items;
    }
}
