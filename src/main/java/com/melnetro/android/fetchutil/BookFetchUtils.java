/*
 * Static helpers used while fetching books: a network check, mapping of book states and error
 * codes to result codes and localized messages, text cleanup for chapter content, pay mode
 * resolution and saving a stream to a file. The state helpers test the same three PayBookInfo
 * fields for the value 2, in the order book hide, read hide, shelf status, and stop at the first
 * match.
 */
package com.melnetro.android.fetchutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.bookinfo.BuyResult;
import com.melnetro.android.bookinfo.ChapterPageInfo;
import com.melnetro.android.bookinfo.PayBookInfo;
import com.melnetro.android.readerlib.R;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.FileUtils;
import com.melnetro.android.utils.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * 提供书籍获取时的工具方法
 *
 */
public class BookFetchUtils {

    /**
     * 是否当前可联网
     *
     * @return true,当前可以联网的；false:当前不可联网
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network both count as offline.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 根据书籍的状态（下架，书籍内容屏蔽等状态）判断书籍是否可用
     */
    public static boolean isAvailable(PayBookInfo info) {
        boolean available = true;
        if (info == null) {
            return false;
        }
        // Only the two hide states change the result; a shelf status of 2 alone still returns
        // true.
        if (2 == info.getBookHideState()// 书籍屏蔽
                || 2 == info.getReadHideState()) {// 书籍内容屏蔽
            available = false;
        } else if (2 == info.getShelfStatus()) {// 已下架

        }

        return available;
    }

    /**
     * 根据查询的书籍状态，设置结果集中的错误码和文字（如果有）
     */
    public static boolean applyStatusToResult(Context context, BuyResult current,
                                              PayBookInfo info) {
        // Both context and info must be non-null. Example: book hide 1, read hide 2 and shelf 2
        // set code 20302 with the bookcontent_close message and return false, because the read
        // hide check comes before shelf status.
        boolean continuable = true;

        if (2 == info.getBookHideState()) {
            current.setResultCode(20301);
            current.setMessage(context.getResources().getString(
                    R.string.book_close));
            continuable = false;
        } else if (2 == info.getReadHideState()) {
            current.setResultCode(20302);
            current.setMessage(context.getResources().getString(
                    R.string.bookcontent_close));
            continuable = false;
        } else if (2 == info.getShelfStatus()) {
            current.setResultCode(-5);
            current.setMessage(context.getResources().getString(
                    R.string.bookcontent_offshelf));
            continuable = false;
        }

        return continuable;
    }

    /**
     * 根据错误码设置ChapterPageInfo中的结果码和文字（如果有）
     */
    public static void applyErrorCode(Context context,
                                      ChapterPageInfo current, int code) {
        // The status is always stored, but a message is set only for the codes listed below; any
        // other code leaves the existing message as it was.
        current.setDownloadStatus(code);

        switch (code) {
            case -3:
                // 书籍详情接口，联网错误
                current.setMsg(context.getResources().getString(
                        R.string.bookinfo_error));
                break;
            case -2:
                // 目录接口，联网错误
                current.setMsg(context.getResources().getString(
                        R.string.catalog_error));
                break;
            case -1:
                // 下载接口，联网错误
                current.setMsg(context.getResources().getString(
                        R.string.bookcontent_error));
                break;
            case 20303:
                // 下架
                current.setMsg(context.getResources().getString(
                        R.string.bookcontent_offshelf));
                break;
            case -7:
                current.setMsg(context.getResources().getString(R.string.no_net));
                break;
            case -4:
                current.setMsg(context.getResources().getString(R.string.chapter_need_buy));
                break;
            case 20301:
                current.setMsg(context.getResources().getString(R.string.book_close));
                break;

            default:
                break;
        }

    }

    /**
     * 根据查询出来BookInfo的状态，设置获取接口返回对象ChapterPageInfo
     */
    public static boolean applyStatusToResponse(Context context,
                                                ChapterPageInfo response, PayBookInfo info) {
        // Uses the same checks and order as applyStatusToResult but writes them to a
        // ChapterPageInfo as download status, so the two stay consistent only if they are changed
        // together.
        boolean continuable = true;

        if (2 == info.getBookHideState()) {
            response.setDownloadStatus(20301);
            response.setMsg(context.getResources().getString(
                    R.string.book_close));
            continuable = false;
        } else if (2 == info.getReadHideState()) {
            response.setDownloadStatus(20302);
            response.setMsg(context.getResources().getString(
                    R.string.bookcontent_close));
            continuable = false;
        } else if (2 == info.getShelfStatus()) {
            response.setDownloadStatus(-5);
            response.setMsg(context.getResources().getString(
                    R.string.bookcontent_offshelf));
            continuable = false;
        }

        return continuable;
    }

    /**
     * Parallel to HTML_BREAK_REPLACEMENTS: entry i is replaced by replacement i. The entries are
     * used as regular expressions with replaceAll, and none contains regex metacharacters, so they
     * match literally; the U+FFFD replacement character is removed.
     */
    private static String[] HTML_BREAK_TAGS = new String[]{
        "<br>",
        "<br/>",
        "<br />",
        "\uFFFD",//无法识别的符号
    };
    private static String[] HTML_BREAK_REPLACEMENTS = new String[]{
            "\n",
            "\n",
            "\n",
            "",

    };

    public static String convertBrToNewlines(String s){
        // Null or empty input returns an empty string, never null. Example: a<br/>b followed by
        // U+FFFD becomes a, newline, b.
        if (TextUtils.isEmpty(s)){
            s = "";
        }else {
            for (int i = 0; i < HTML_BREAK_TAGS.length && i < HTML_BREAK_REPLACEMENTS.length; i++) {
                s = s.replaceAll(HTML_BREAK_TAGS[i], HTML_BREAK_REPLACEMENTS[i]);
            }
        }
        return s;
    }
    /**
     *
     * 将字符串截取逗号的前半部分
     */
    public static String stripAfterComma(String s) {
        // Example: "2,1" gives "2"; text without a comma, an empty string and null come back
        // unchanged.
        if (!TextUtils.isEmpty(s)) {
            int commaIndex = s.indexOf(",");
            if (commaIndex >= 0) {
                s = s.substring(0, commaIndex);
            }
        }
        return s;
    }

    /**
     *
     * 根据品味权限和章节支持的格式类型计算章节付费类型
     *
     * @param vipRight 品味权限
     * @param formats 支持格式类型，以","分割
     * @return 章节付费类型，-1表示参数错误
     */
    public static int resolvePayMode(int vipRight, String formats) {
        // Example: formats "1,2" with vipRight 1 gives 2, and with vipRight 0 or 2 gives 1;
        // formats whose first part is "2" give 4 whatever vipRight is. Null formats or any other
        // values give -1.
        int payMode = -1;
        String format1 = stripAfterComma(formats);
        if (TextUtils.equals("2", format1)) {
            payMode = 4;
        } else if (TextUtils.equals("1", format1)) {
            if (vipRight == 2 || vipRight == 0) {
                payMode = 1;
            } else if (vipRight == 1) {
                payMode = 2;
            } else if (DebugSwitch.DEBUG){
                Logger.error("BookFetchUtils", "error payMode: "+ vipRight);
            }
        } else if (DebugSwitch.DEBUG){
            Logger.error("BookFetchUtils", "error formats: "+ formats);
        }
        return payMode;
    }

    public static long saveStreamToFile(File file, InputStream in){
        long contentLength = 0;
        if (file != null && in != null){
            String path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path)){
                // Writes first to a sibling path ending in .a plus a random digit from 0 to 9,
                // then renames that file onto the target, so the target is replaced only after the
                // write returns.
                path += ".a" + CommonUtils.getRandom().nextInt(10);
            }
            File bf = new File(path);
            contentLength = FileUtils.writeStreamToFile(in, bf);

            if (bf.exists()){
                bf.renameTo(file);
                // After a successful rename the temporary path no longer exists, so this delete
                // only removes the file when the rename failed.
                bf.delete();
            }
        }
        // Returns 0 when file or stream is null; otherwise it returns whatever writeStreamToFile
        // reported, even if the rename failed.
        return contentLength;
    }

    public static boolean isEqualIgnoreCase(String string, String str){
        // A null or empty first string always gives false, even when the second is equal; a null
        // second string gives false through equalsIgnoreCase.
        return !TextUtils.isEmpty(string) && string.equalsIgnoreCase(str);
    }
}
