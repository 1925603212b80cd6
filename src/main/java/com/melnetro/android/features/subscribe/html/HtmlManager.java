/*
 * Maintains a local copy of an HTML article package under the app's files directory and hands
 * callers a URL to its index.html. getArticleUrl() seeds the copy from bundled assets when it is
 * absent, and falls back to the asset URL whenever the copy's index.html fails its stored MD5
 * check. startDownload() reads the URL saved by HtmlPresetUpdater and chains DownloadTask and
 * UnzipTask. unzipArticle() checks the zip's MD5, extracts into a temporary directory, swaps it
 * into place and records the new index MD5. State lives in static fields and shared preferences.
 * The static initializer wipes the local copy when PRESET_VERSION increases.
 */
package com.melnetro.android.features.subscribe.html;

import android.net.Uri;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.task.Task;
import com.melnetro.android.task.TaskManager;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.PrefsUtils;
import com.melnetro.android.utils.security.Md5Utils;

import java.io.File;

/**
 * 离线包管理类
 *
 */
public class HtmlManager {

    public static final boolean DEBUG = DebugSwitch.DEBUG;

    /**
     * Raising this value makes checkPresetVersion delete the existing local copy on the next class
     * load, so the bundled assets are copied again.
     */
    private static final int PRESET_VERSION = 2;

    static final String ZIP_URL_KEY = "prefs_key_html_article_zip_url";
    static final String ZIP_MD5_KEY = "prefs_key_html_article_zip_md5";
    /**
     * Holds the MD5 of the installed index.html. saveArticleMd5 writes it after each install, and
     * getArticleUrl compares against it.
     */
    private static final String ARTICLE_MD5_KEY = "prefs_key_html_article_file_md5";

    private static final String ARTICLE_DIR_PATH = "html/article";
    /**
     * Extraction target. It is renamed onto ARTICLE_DIR_PATH only after index.html is confirmed
     * inside, so a partial extract never replaces the working copy.
     */
    private static final String ARTICLE_DIR_PATH_TEMP = "html/.article";
    private static final String ARTICLE_SHADOW_DIR_PATH = "html";

    private static final String PRESET_DIR = "preset/html/article";
    private static final String ARTICLE_INDEX_FILE = "index.html";

    private static final String INDEX_HTML_URL = "file:///android_asset/preset/html/article/index.html";

    private static final String PRESET_VERSION_KEY = "key_html_article_preset_version";

    /**
     * When true, unzipArticle skips the zip MD5 check and HtmlPresetUpdater resets its stored
     * timestamp. The index.html check in getArticleUrl still applies.
     */
    private static boolean skipMd5Check;

    static {
        // Runs once when the class is first used, before any of the methods below.
        checkPresetVersion();
        skipMd5Check = false;
    }

    /**
     * 预置版本升级时删除旧的离线包目录
     */
    private static void checkPresetVersion() {
        // A missing preference reads as 0. For example, stored 1 against PRESET_VERSION 2 deletes
        // the directory and stores 2, so later loads skip this step.
        if (PrefsUtils.getInt(PRESET_VERSION_KEY, 0) < PRESET_VERSION) {
            File articleDir = new File(getArticleDirPath());
            if (articleDir.exists()) {
                FileUtils.deleteFile(articleDir);
            }
            PrefsUtils.setInt(PRESET_VERSION_KEY, PRESET_VERSION);
        }
    }

    public static boolean isSkipMd5Check() {
        return skipMd5Check;
    }

    public static void setSkipMd5Check(boolean skipMd5Check) {
        HtmlManager.skipMd5Check = skipMd5Check;
    }

    /**
     * 获取离线包 Url 入口
     */
    public static String getArticleUrl() {
        String indexHtmlUrl = INDEX_HTML_URL;

        try {
            String articleDirPath = getArticleDirPath();
            final File articleDir = new File(articleDirPath);
            // The MD5 is recorded right after copying the assets, so the check below accepts the
            // fresh copy.
            if (!articleDir.exists()) {
                // copy预置到files目录
                FileUtils.copyAssets(MelneTroApplication.getAppContext(), PRESET_DIR, articleDirPath);

                saveArticleMd5();

                if (DEBUG) {
                    Logger.info("HtmlManager", "copy preset to files");
                }
            }

            File indexArticle = new File(articleDir, ARTICLE_INDEX_FILE);
            // The local copy is served only if its index.html exists and matches the recorded MD5.
            // A mismatch, a missing file or any exception yields the asset URL.
            if (indexArticle.exists() && isArticleMd5Valid(indexArticle)) {
                if (DEBUG) {
                    Logger.info("HtmlManager", "return files html");
                }
                indexHtmlUrl = Uri.fromFile(indexArticle).toString();
            } else {
                if (DEBUG) {
                    Logger.info("HtmlManager", "return asset html");
                }
                indexHtmlUrl = INDEX_HTML_URL;
            }
        } catch (Exception e) {
            e.printStackTrace();
            indexHtmlUrl = INDEX_HTML_URL;
        }

        return indexHtmlUrl;
    }

    public static void startDownload() {
        String downloadUrl = PrefsUtils.getString(ZIP_URL_KEY, "");

        // Does nothing until HtmlPresetUpdater has stored a URL. The keys survive a failed unzip,
        // so a later call downloads again, but a successful install or an MD5 mismatch clears
        // them.
        if (!TextUtils.isEmpty(downloadUrl)) {
            File zipFile = getZipFile();
            if (zipFile != null) {
                // Both tasks run on worker threads in the order added, and the download's Boolean
                // result becomes UnzipTask's input.
                new TaskManager("article_html_download")
                        .addTask(new DownloadTask(Task.RunningStatus.WORK_THREAD, downloadUrl, zipFile))
                        .addTask(new UnzipTask(Task.RunningStatus.WORK_THREAD, zipFile))
                        .execute();
            }
        }
    }

    /**
     * 解压
     */
    static void unzipArticle(final String zipFilePath) {
        // Starts as true so that, when the check is skipped, the zip is treated as valid.
        boolean isMd5Correct = true;
        File zipFile = new File(zipFilePath);

        if (!skipMd5Check) {
            isMd5Correct = verifyZipMd5(zipFile);
        }

        if (DEBUG) {
            Logger.info("HtmlManager", "   zip md5 check success:" + isMd5Correct);
        }

        // md5校验下载的zip
        if (isMd5Correct) {
            String tempDirPath = getTempArticleDirPath();
            File articleTemp = new File(tempDirPath);
            if (!articleTemp.exists()) {
                boolean mkdirs = articleTemp.mkdirs();

                if (DEBUG) {
                    Logger.info("HtmlManager", "   .article mkdirs success:" + mkdirs);
                }
                // If the temp directory cannot be created, the method returns and leaves the zip
                // and both keys in place.
                if (!mkdirs) {
                    return;
                }
            }

            // 在.article下解压
            boolean uzipSuccess = FileUtils.unzip(zipFilePath, tempDirPath, false);
            if (DEBUG) {
                Logger.info("HtmlManager", "   unzip success:" + uzipSuccess);
            }
            // A failed extraction deletes the zip but keeps the keys, so the next startDownload
            // retries.
            if (!uzipSuccess) {
                FileUtils.deleteFile(zipFile);
            } else {
                boolean indexExist = new File(articleTemp, ARTICLE_INDEX_FILE).exists();
                if (DEBUG) {
                    Logger.info("HtmlManager", "   .article html exist:" + indexExist);
                }
                // A package without index.html is discarded: both the zip and the temp directory
                // are deleted.
                if (!indexExist) {
                    FileUtils.deleteFile(zipFile);
                    FileUtils.deleteFile(articleTemp);
                } else {
                    String articleDirPaht = getArticleDirPath();
                    File article = new File(articleDirPaht);
                    // The existing copy is first renamed aside so the temp directory can take its
                    // name. On success the old copy is deleted. If the swap fails, both
                    // directories are deleted, leaving no local copy, so the next getArticleUrl
                    // copies the assets again.
                    if (article.exists()) {
                        if (DEBUG) {
                            Logger.info("HtmlManager", "   article already exist");
                        }

                        // For example, ".../files/html/article" becomes
                        // ".../files/html/articledel".
                        File articleDel = new File(articleDirPaht + "del");
                        boolean renameArticle2DelSuccess = article.renameTo(articleDel);
                        if (DEBUG) {
                            Logger.info("HtmlManager", "   article rename to del success:" + renameArticle2DelSuccess);
                        }
                        // If the old copy cannot be moved, the new extraction is dropped and the
                        // old copy stays in use. The keys remain set.
                        if (!renameArticle2DelSuccess) {
                            FileUtils.deleteFile(articleTemp);
                            return;
                        }

                        boolean renameSuccess = articleTemp.renameTo(article);
                        if (DEBUG) {
                            Logger.info("HtmlManager", "   .article rename to article success:" + renameSuccess);
                        }

                        if (renameSuccess) {
                            // The MD5 is recorded only after the swap, because saveArticleMd5
                            // reads index.html from the final directory.
                            saveArticleMd5();
                            FileUtils.deleteFile(articleDel);
                        } else {
                            FileUtils.deleteFile(articleDel);
                            FileUtils.deleteFile(articleTemp);
                            return;
                        }
                    } else {
                        if (DEBUG) {
                            Logger.info("HtmlManager", "   article not exist yet");
                        }
                        boolean renameTemp2ArticleSuccess = articleTemp.renameTo(article);
                        if (DEBUG) {
                            Logger.info("HtmlManager", "   .article rename to article success:" + renameTemp2ArticleSuccess);
                        }

                        if (renameTemp2ArticleSuccess) {
                            saveArticleMd5();
                        } else {
                            FileUtils.deleteFile(articleTemp);
                        }
                    }

                    // 只在解压成功后清空，下载失败或文件校验失败无需这一步
                    PrefsUtils.remove(ZIP_URL_KEY);
                    PrefsUtils.remove(ZIP_MD5_KEY);
                }
            }
        }
    }

    private static File getZipFile() {
        // The name embeds the timestamp HtmlPresetUpdater stores under key_html_updatetime. For
        // example, "1500" gives "article1500.zip".
        String zipFileName = "article" + PrefsUtils.getString("key_html_updatetime", "") + ".zip";
        // The zip is placed in files/html, the parent of the article directories.
        File zipDir = getFilesHtmlDir();
        if (!zipDir.exists()) {
            boolean isSuccess = zipDir.mkdirs();
            if (DEBUG) {
                Logger.info("HtmlManager", "   creat zip download directory :" + isSuccess);
            }
            if (!isSuccess) {
                return null;
            }
        }

        return new File(zipDir, zipFileName);
    }

    /**
     * 校验下载下来的离线包 zip 文件
     */
    private static boolean verifyZipMd5(File file) {
        boolean ret = true;
        String expectedMd5 = PrefsUtils.getString(ZIP_MD5_KEY, "");
        String zipMd5 = Md5Utils.getFileMd5(file, false);

        // A mismatch deletes the zip and clears both keys, so nothing is downloaded again until
        // new values are stored.
        if (!TextUtils.equals(expectedMd5, zipMd5)) {
            ret = false;
            FileUtils.deleteFile(file); // md5 不匹配，删除文件
            PrefsUtils.remove(ZIP_URL_KEY);   //清空下载相关到信息
            PrefsUtils.remove(ZIP_MD5_KEY);
        }

        return ret;
    }

    private static void saveArticleMd5() {
        File articleIndex = new File(getArticleDirPath(), ARTICLE_INDEX_FILE);
        // If index.html is missing, nothing is written and the previous MD5 stays.
        if (articleIndex.exists()) {
            String myArticleMd5 = Md5Utils.getFileMd5(articleIndex, false);
            PrefsUtils.setString(ARTICLE_MD5_KEY, myArticleMd5);
        }
    }

    /**
     * 检查 index.html 的 md5
     */
    private static boolean isArticleMd5Valid(File indexFile) {
        // A null file counts as invalid, which makes getArticleUrl fall back to the asset URL.
        if (indexFile != null) {
            String myArticleMd5 = Md5Utils.getFileMd5(indexFile, false);
            String expectedMd5 = PrefsUtils.getString(ARTICLE_MD5_KEY, "");

            return TextUtils.equals(myArticleMd5, expectedMd5);
        }

        return false;
    }

    /**
     * All three path helpers resolve under the application context's getFilesDir().
     */
    private static String getArticleDirPath() {
        String articleDirPath = null;

        File dir = MelneTroApplication.getAppContext().getFilesDir();
        articleDirPath = new File(dir, ARTICLE_DIR_PATH).getAbsolutePath();

        return articleDirPath;
    }

    private static String getTempArticleDirPath() {
        String articleDirPath = null;

        File dir = MelneTroApplication.getAppContext().getFilesDir();
        articleDirPath = new File(dir, ARTICLE_DIR_PATH_TEMP).getAbsolutePath();

        return articleDirPath;
    }

    private static File getFilesHtmlDir() {
        File dir = null;
        File file = MelneTroApplication.getAppContext().getFilesDir();
        dir = new File(file, ARTICLE_SHADOW_DIR_PATH);

        return dir;
    }
}
