/*
 * Stores one user's chapter catalog for one book as a protobuf-micro message in a single file,
 * whose path BookPathUtils derives from the two ids. Loading parses that file into ChapterDetail
 * objects through toCatalogInfo. Saving converts each chapter back through toCatalogItem and
 * overwrites the file. Updating loads the stored list, merges incoming chapters into it by chapter
 * id, appends the unseen ones and saves the result. The two ids are the only state kept between
 * calls, so each call reads, writes or deletes the file directly.
 */
package com.melnetro.android.reader.business.catalog;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.bookinfo.ChapterDetail;
import com.melnetro.android.reader.utils.BookPathUtils;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookCatalogDataManager {

   /**
    * userId and bookId together select the catalog file, and every method recomputes the path from
    * them on each call.
    */
   private final String userId;
   private final String bookId;
   /**
    * Gates all timing and debug logging; when it is false the methods log nothing.
    */
   private static final boolean DEBUG = DebugSwitch.DEBUG;

   public BookCatalogDataManager(String userId, String bookId) {
        this.userId = userId;
        this.bookId = bookId;
    }

    /**
     * Returns null, not an empty list, when the path is empty, the file is absent, reading or
     * parsing throws, or the message has no item list, so callers must handle null. Otherwise it
     * returns a new list in the file's stored order.
     */
    public List<ChapterDetail> loadBookCatalogList() {
        String path = BookPathUtils.catalogFilePath(userId, bookId);
        List<ChapterDetail> chpList = null;
        if (!TextUtils.isEmpty(path)) {
            long beginTime = System.currentTimeMillis();
            if (DEBUG) {
                Logger.debug("NovelBookCatalogDataManager",
                        "NovelBookCatalogDataManager.loadBookCatalogList() begin =====");
                Logger.debug("NovelBookCatalogDataManager", "    data path =" + path);
            }

            File dataFile = new File(path);
            boolean fileExists = dataFile.exists();
            if (fileExists) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(dataFile);
                    ChapterListProto.ChapterListMessage chpListMsg =
                            ChapterListProto.ChapterListMessage.parseFrom(com.google.protobuf.micro.CodedInputStreamMicro.newInstance(fis));

                    if(chpListMsg != null) {
                        List<ChapterListProto.ChapterInfoMessage> items = chpListMsg.getItems();
                        if(items != null) {
                            // The list is created only after parsing has succeeded, so a read
                            // error leaves the result null rather than partly filled.
                            chpList = new ArrayList<ChapterDetail>();
                            for (ChapterListProto.ChapterInfoMessage cim : items) {
                                chpList.add(toCatalogInfo(cim));
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after exceptions as well, so the stream is closed even when parsing
                    // fails.
                    CommonUtils.closeQuietly(fis);
                }
            }

            if (DEBUG) {
                long cost = System.currentTimeMillis() - beginTime;
                Logger.debug("NovelBookCatalogDataManager", "    file exists = " + fileExists);
                Logger.debug("NovelBookCatalogDataManager", "    time = " + cost + "ms");
                int size = chpList == null ? 0 : chpList.size();
                Logger.debug("NovelBookCatalogDataManager", "    catalog list size = " + size);
                Logger.debug("NovelBookCatalogDataManager",
                        "NovelBookCatalogDataManager.loadBookCatalogList() end =======");
            }
        }
        return chpList;
    }

    /**
     * Returns false for null or empty input without touching the file. For any non-empty input,
     * every chapter either matches a stored id or is appended as new, so a save always follows and
     * its result is returned.
     */
    public boolean updateBookCatalogList(List<ChapterDetail> catalogInfoList) {
        boolean ret = false;
        if(catalogInfoList != null && !catalogInfoList.isEmpty()) {
            long beginTime = System.currentTimeMillis();
            if (DEBUG) {
                Logger.debug("NovelBookCatalogDataManager",
                        "NovelBookCatalogDataManager.updateBookCatalogList() begin =====");
                Logger.debug("NovelBookCatalogDataManager",
                        "    catalogInfoList.size = " + catalogInfoList.size());
            }

            // The stored list is both the merge target and the list written back, so its
            // ChapterDetail objects are edited in place.
            List<ChapterDetail> savedCatalogList = loadBookCatalogList();
            boolean updateFlag = false;
            List<ChapterDetail> dst = null;
            // With nothing stored (a missing file, a read failure or an empty list), the input is
            // saved unchanged and no versions are assigned.
            if(savedCatalogList == null || savedCatalogList.isEmpty()) {
                dst = catalogInfoList;
                updateFlag = true;
            } else {
                //与已保存的目录合并
                dst = savedCatalogList;

                // Keyed by chapter id in input order. A repeated id keeps its first position but
                // holds the later object, so only the last duplicate is merged or appended.
                Map<String,ChapterDetail> updateCatalogInfoList = new LinkedHashMap<String,ChapterDetail>();
                for(ChapterDetail catalogInfo : catalogInfoList) {
                    updateCatalogInfoList.put(catalogInfo.getChapterId(), catalogInfo);
                }

                int dstSize = savedCatalogList.size();
                int catalogVersion = 0;
                for(int i = 0; i < dstSize; i++) {

                    ChapterDetail item = savedCatalogList.get(i);
                    ChapterDetail updateCatalogInfo
                            = updateCatalogInfoList.get(item.getChapterId());
                    if(updateCatalogInfo != null) {
                        //合并
                        if(!TextUtils.isEmpty(updateCatalogInfo.getBookId())) {
                            item.setBookId(updateCatalogInfo.getBookId());
                        }
                        if(!TextUtils.isEmpty(updateCatalogInfo.getChapterName())) {
                            item.setChapterName(updateCatalogInfo.getChapterName());
                        }
                        item.setChapterId(updateCatalogInfo.getChapterId());
                        item.setChapterPath(updateCatalogInfo.getChapterPath());
                        item.setChapterIndex(updateCatalogInfo.getChapterIndex());
                        item.setWordCount(updateCatalogInfo.getWordCount());
                        item.setDiscount(updateCatalogInfo.getDiscount());
                        item.setPaid(updateCatalogInfo.getPaid());
                        item.setChapterMd5(updateCatalogInfo.getChapterMd5());
                        item.setChapterSize(updateCatalogInfo.getChapterSize());

                        // Removing the matched entry leaves only chapters absent from the stored
                        // list in the map for the append step below.
                        updateCatalogInfoList.remove(item.getChapterId());
                        updateFlag = true;
                    }
                    // After the loop this holds the version of the last stored chapter, matched or
                    // not, and that value seeds the numbering for new chapters.
                    catalogVersion = item.getChapterVersion();
                }

                for (ChapterDetail item : updateCatalogInfoList.values()) {
                    // Only new chapters with index 1 get a version, one past the running value.
                    // For example, a last stored version of 3 and two new index-1 chapters gives
                    // them 4 and 5. Other new chapters keep the version they came with, and all
                    // are appended in map order.
                    if(item.getChapterIndex() == 1) {
                        catalogVersion++;
                        item.setChapterVersion(catalogVersion);
                    }
                    dst.add(item);
                    updateFlag = true;
                }
            }

            if(updateFlag) {
                ret = saveBookCatalogList(dst);
            }

            if (DEBUG) {
                long cost = System.currentTimeMillis() - beginTime;
                Logger.debug("NovelBookCatalogDataManager", "    save count = " + dst.size());
                Logger.debug("NovelBookCatalogDataManager", "    time = " + cost + "ms");
                Logger.debug("NovelBookCatalogDataManager",
                        "NovelBookCatalogDataManager.updateBookCatalogList() end =======");
            }
        }
        return ret;
    }

    /**
     * Overwrites the whole file with the given list, in order. Returns false for a null list, an
     * empty path or any exception, and true only when copyStream returns a positive value.
     */
    public boolean saveBookCatalogList(List<ChapterDetail> catalogInfoList) {

        boolean saveBookCatalogSucc = false;
        if (catalogInfoList != null) {
            String path = BookPathUtils.catalogFilePath(userId, bookId);
            if (!TextUtils.isEmpty(path)) {
                long beginTime = System.currentTimeMillis();
                if (DEBUG) {
                    Logger.debug("NovelBookCatalogDataManager",
                            "NovelBookCatalogDataManager.saveBookCatalogList() begin =====");
                    Logger.debug("NovelBookCatalogDataManager", "    data path = " + path);
                }

                ChapterListProto.ChapterListMessage chpListMsg = new ChapterListProto.ChapterListMessage();

                for (ChapterDetail ci : catalogInfoList) {
                    // Each chapter goes through toCatalogItem, which turns null strings into empty
                    // ones, so a later load returns empty strings where nulls were saved.
                    chpListMsg.addItem(toCatalogItem(ci));
                }

                ByteArrayInputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    File file = new File(path);
                    // Opening the FileOutputStream truncates any existing catalog file before the
                    // new bytes are copied.
                    outputStream = new FileOutputStream(file);
                    // The whole message is serialized in memory first and then streamed to the
                    // file.
                    byte[] bytes = chpListMsg.toByteArray();
                    inputStream = new ByteArrayInputStream(bytes);
                    long size = FileUtils.copyStream(inputStream, outputStream);
                    saveBookCatalogSucc = size > 0;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CommonUtils.closeQuietly(outputStream);
                    CommonUtils.closeQuietly(inputStream);
                }

                if (DEBUG) {
                    long cost = System.currentTimeMillis() - beginTime;
                    Logger.debug("NovelBookCatalogDataManager",
                            "    save count = " + catalogInfoList.size());
                    Logger.debug("NovelBookCatalogDataManager", "    time = " + cost + "ms");
                    Logger.debug("NovelBookCatalogDataManager",
                            "NovelBookCatalogDataManager.saveBookCatalogList() end =======");
                }
            }
        }
        return saveBookCatalogSucc;
    }

    /**
     * Deletes the catalog file if it exists. The outcome is only logged, and an empty path or a
     * missing file is ignored without error.
     */
    public void deleteCatalog() {
        // This local has the same value as the field and is used for both the path and the log.
        String bookId = this.bookId;
        String path = BookPathUtils.catalogFilePath(userId, bookId);

        if (DEBUG) {
            Logger.debug("NovelBookCatalogDataManager",
                    "NovelBookCatalogDataManager.deleteCataglog() begin =====");
            Logger.info("NovelBookCatalogDataManager", "    book id = " + bookId);
            Logger.info("NovelBookCatalogDataManager", "    data path = " + path);
        }

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            boolean fileExists = file.exists();
            boolean deleteSucc = false;
            if (fileExists) {
                deleteSucc = file.delete();
            }

            if (DEBUG) {
                Logger.info("NovelBookCatalogDataManager", "    file exists = " + fileExists);
                Logger.info("NovelBookCatalogDataManager", "    delete succeed = " + deleteSucc);
                Logger.debug("NovelBookCatalogDataManager",
                        "NovelBookCatalogDataManager.deleteCataglog() end =======");
            }
        }
    }

    // 协议字段与章节字段按固定对应关系映射，名称并不一一对应
    private ChapterDetail toCatalogInfo(ChapterListProto.ChapterInfoMessage cim) {
        // Each setter reads the message field in the same position that toCatalogItem writes, so
        // saving and then loading a chapter restores these thirteen fields. Fields not set here
        // keep ChapterDetail's defaults.
        ChapterDetail catalogInfo  = new ChapterDetail();
        catalogInfo.setBookId(cim.getChapterId());
        catalogInfo.setChapterId(cim.getChapterName());
        catalogInfo.setDiscount(cim.getFinalPrice());
        catalogInfo.setChapterMd5(cim.getContentUrl());
        catalogInfo.setChapterName(cim.getVolumeId());
        catalogInfo.setChapterIndex(cim.getOrder());
        catalogInfo.setWordCount(cim.getPaid());
        catalogInfo.setPaid(cim.getOrderId());
        catalogInfo.setChapterSize(cim.getUpdateTime());
        catalogInfo.setChapterState(cim.getZid());
        catalogInfo.setUserId(cim.getUserId());
        catalogInfo.setChapterVersion(cim.getIsFree());
        catalogInfo.setChapterPath(cim.getVolumeName());
        return catalogInfo;
    }

    private ChapterListProto.ChapterInfoMessage toCatalogItem(ChapterDetail ci) {
        // Mirrors toCatalogInfo pair for pair. String fields pass through valueOrDefault with an
        // empty fallback, so nulls are stored as empty strings.
        ChapterListProto.ChapterInfoMessage catalogItem = new ChapterListProto.ChapterInfoMessage();
        catalogItem.setChapterId(StringUtils.valueOrDefault(ci.getBookId(), ""));
        catalogItem.setChapterName(StringUtils.valueOrDefault(ci.getChapterId(), ""));
        catalogItem.setFinalPrice(ci.getDiscount());
        catalogItem.setContentUrl(StringUtils.valueOrDefault(ci.getChapterMd5(), ""));
        catalogItem.setVolumeId(StringUtils.valueOrDefault(ci.getChapterName(), ""));
        catalogItem.setOrder(ci.getChapterIndex());
        catalogItem.setPaid(ci.getWordCount());
        catalogItem.setOrderId(ci.getPaid());
        catalogItem.setUpdateTime(ci.getChapterSize());
        catalogItem.setZid(ci.getChapterState());
        catalogItem.setUserId(StringUtils.valueOrDefault(ci.getUserId(), ""));
        catalogItem.setIsFree(ci.getChapterVersion());
        catalogItem.setVolumeName(StringUtils.valueOrDefault(ci.getChapterPath(), ""));
        return catalogItem;
    }
}
