/*
 * Builds storage paths for a user's books under the app root directory. Each user gets a folder
 * named by the MD5 of the user id, and each book a folder named by the MD5 of userId_bookId.
 * Chapter, image and catalog subfolders are created when their paths are requested. Book
 * directories are memoized in a static map keyed by userId_bookId. Most file names are an MD5 of
 * an id plus an extension that depends on the kind of file.
 */
package com.melnetro.android.reader.utils;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.StorageUtils;
import com.melnetro.android.utils.security.Md5Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class BookPathUtils {

    private static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * StorageUtils.getRootDir is called once, when the class initializes, so every path uses the
     * value from that moment.
     */
    private static final String rootDir = StorageUtils.getRootDir();

    /**
     * Grows by one entry for each distinct userId_bookId key and is never cleared in this class.
     */
    private static Map<String, String> pathCache = new HashMap<String, String>();

    private static String userDirectory(final String userId) {
        return rootDir + File.separator + userHash(userId) + File.separator;
    }

    public static String bookDirectory(final String userId, final String bookId) {
        String r = userId + "_" + bookId;
        String rr = null;
        if (pathCache.containsKey(r)) {
            rr = pathCache.get(r);
        }
        // A missing or empty cached value falls through to recomputation, so only non-empty paths
        // are reused.
        if (TextUtils.isEmpty(rr)) {
            rr = userDirectory(userId) + bookHash(userId, bookId) + File.separator;
            pathCache.put(r, rr);
        }
        return rr;
    }

    public static String chapterDirectory(final String userId, final String bookId) {
        // The result ends in a separator, for example root/<md5 of user>/<md5 of
        // user_book>/chapter/, and the folder is created if it is absent.
        String p = bookDirectory(userId, bookId) + "chapter" + File.separator;
        ensureDirectory(p);
        return p;
    }

    public static String imageDirectory(final String userId, final String bookId) {
        String p = bookDirectory(userId, bookId) + File.separator + "img" + File.separator;
        ensureDirectory(p);
        return p;
    }

    public static String publicationChapterFilePath(String userId, String bookId, String productId) {
        // The file name is the MD5 of the product id plus .ec, whereas onlineChapterFilePath uses
        // the raw product id plus .sqc.
        String path = chapterDirectory(userId, bookId) + md5(productId) + ".ec";
        if (DEBUG) {
            Logger.debug("BookPathUtils", "BookPathUtils.getPublicationChapterFilePath(),   userId = " + userId + ", bookId = " + bookId + ", path = " + path);
        }
        return path;
    }

    public static String onlineChapterFilePath(String userId, String bookId, String productId) {
        String path = chapterDirectory(userId, bookId) + productId + ".sqc";
        if (DEBUG) {
            Logger.debug("BookPathUtils", "BookPathUtils.getOnlineChapterFilePath(),   userId = " + userId + ", bookId = " + bookId + ", path = " + path);
        }
        return path;
    }

    public static String imageFilePath(String userId, String bookId, String productId) {
        // This uses Md5Utils.hash instead of the local md5 helper, so an empty product id is not
        // replaced by default before hashing.
        return imageDirectory(userId, bookId) + Md5Utils.hash(productId) + ".m";
    }

    public static String catalogFilePath(String userId, String bookId) {
        String p = bookDirectory(userId, bookId) + "catalog" + File.separator;
        ensureDirectory(p);
        // The catalog lives at <book dir>/catalog/catalog.pb and is returned as an absolute path.
        String path = new File(p, "catalog.pb").getAbsolutePath();
        if (DEBUG) {
            Logger.debug("BookPathUtils", "BookPathUtils.getBookCatalogFilePath(),   userId = " + userId + ", bookId = " + bookId + ", path = " + path);
        }
        return path;
    }

    public static String downloadFilePath(String userId, String bookId, int bagType) {
        String path = bookDirectory(userId, bookId) + File.separator + bagFileName(userId, bookId, bagType);
        if (DEBUG) {
            Logger.debug("BookPathUtils", "BookPathUtils.getBookDownloadFilePath(),   userId = " + userId + ", bookId = " + bookId + ", bagType = " + bagType + ", path = " + path);
        }
        return path;
    }

    public static String bagFileName(String userId, String bookId, int bagType) {
        // bagType picks the extension: 1 gives .ofb, 2 .opb, 3 .sepub and 4 .tepub, and any other
        // value gives no extension; userId is not used. For example, bagType 3 gives md5(bookId)
        // plus .sepub.
        return (3 == bagType) ? (md5(bookId) + ".sepub")
                : (4 == bagType) ? (md5(bookId) + ".tepub")
                : (1 == bagType) ? (md5(bookId) + ".ofb")
                : (2 == bagType) ? (md5(bookId) + ".opb") : md5(bookId);
    }

    public static String downloadingFileName(String userId, String bookId, int bagType) {
        // For bagType 2 this yields md5(bookId).opb_downloading.
        return bagFileName(userId, bookId, bagType) + "_downloading";
    }

    private static String userHash(String userId) {
        return md5(userId);
    }

    private static String bookHash(String userId, String bookId) {
        return md5(userId + "_" + bookId);
    }

    private static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static String md5(String str) {
        // A null or empty input is hashed as the string default, so every id produces a name.
        return Md5Utils.md5(nonEmptyOrDefault(str), false);
    }

    private static String nonEmptyOrDefault(String str) {
        return TextUtils.isEmpty(str) ? "default" : str;
    }
}
