/*
 * Static helpers around starting and showing a book download. One gate runs a start callback only
 * after bookmark, network, storage and mobile-network checks. Another maps a UI state to a button
 * label, and a third checks the downloaded file against its stored signature. The static
 * wifiConfirmed flag is shared: a confirmed mobile-network dialog clears it, and reset, which
 * BookDownloadApi's teardown calls, sets it back.
 */
package com.melnetro.android.features.bookdownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.features.bookshelf.data.BookMarkManager;
import com.melnetro.android.fetchutil.BookFetchUtils;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.Logger;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.ToastUtils;
import com.melnetro.android.utils.security.FileSignUtils;

import java.io.File;

/**
 * 下载帮助类
 */
public class DownloadHelper {
    /**
     * Read by needsNetworkConfirm. Set to false on confirm and to true on reset.
     */
    static boolean wifiConfirmed = true;

    /**
     * Example: on a mobile network before any confirmation this returns true; after the user
     * confirms once it stays false until reset.
     */
    public static boolean needsNetworkConfirm() {
        return !TextUtils.equals(NetworkUtils.getNetworkType(MelneTroApplication.getAppContext()), "wifi") && wifiConfirmed;
    }

    /**
     * 带网络信息做校验后，开始下载
     */
    public static void startDownloadWithChecks(String bookId, final Runnable downloadTask) {
        // Checks run in order, and only the first that applies acts; a true tryAddBookMark ends
        // the call with no download. With no activity, or one that is finishing, both dialogs are
        // skipped and the task runs directly once the network is available. The task runs on the
        // calling thread, or later from the dialog click.
        Activity currentActivity = MelneTroApplication.getInstance().getCurrentActivity();
        final boolean hasActivity = (currentActivity != null && !currentActivity.isFinishing());
        if (BookMarkManager.getInstance().tryAddBookMark(bookId, 1)) {
            // ignore
        } else if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
        } else if (hasActivity && !CommonUtils.hasEnoughStorage(104857600L)) {
            new AlertDialog.Builder(currentActivity).setShowTitle(false).setMessage(R.string.storage_full)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show2();
        } else if (hasActivity && needsNetworkConfirm()) {
            new AlertDialog.Builder(currentActivity).setShowTitle(false)
                    .setMessage(R.string.download_tip_net).setPositiveButton(R.string.download_tip_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cleared before running so later starts skip this dialog.
                                    wifiConfirmed = false;
                                    if (downloadTask != null) {
                                        downloadTask.run();
                                    }
                                }
                            }).setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show2();
        } else if (downloadTask != null) {
            downloadTask.run();
        }
    }

    /**
     * Makes needsNetworkConfirm prompt again on a network that is not wifi.
     */
    public static void reset() {
        wifiConfirmed = true;
    }

    /**
     * Returns "" when the context or info is null. Unknown states keep the plain download label
     * and are logged. States 1 and 2 share one label, as do 4 and 5, and state 3 formats the
     * progress text into its label.
     */
    public static String getButtonText(Context context, BookDownloadStateInfo stateInfo) {
        String text = "";
        if(context != null && stateInfo != null) {
            text = context.getString(R.string.download);
            int state = stateInfo.getUiState();
            switch (state) {
                case 0:
                    text = context.getString(R.string.download);
                    break;
                case 1:
                    text = context.getString(R.string.downloading_waiting);
                    break;
                case 2:
                    text = context.getString(R.string.downloading_waiting);
                    break;
                case 3:
                    text = context.getString(R.string.downloading, stateInfo.getProgressText());
                    break;
                case 4:
                    text = context.getString(R.string.download_continue);
                    break;
                case 5:
                    text = context.getString(R.string.download_continue);
                    break;
                case 6:
                    text = context.getString(R.string.downloaded);
                    break;
                default:
                    Logger.error("DownloadHelper", "fillDownloadButtonState() error UI state:" + state);
                    break;
            }
        }
        return text;
    }

    /**
     * Returns false for a null info and true when no signature is stored, without reading the
     * file. Otherwise the signature is computed from the file at getFilePath and compared with
     * BookFetchUtils.isEqualIgnoreCase.
     */
    public static boolean checkFileSign(BookDownloadStateInfo stateInfo) {
        if (stateInfo == null) {
            return false;
        }
        String fileSign = stateInfo.getFileSign();
        if (TextUtils.isEmpty(fileSign)) {
            // 没有文件签名跟下载文件内容做校验
            return true;
        }
        // The start time is taken only for the debug timing log.
        long beginTime = DebugSwitch.DEBUG ? System.currentTimeMillis() : 0;
        String localFileSign = FileSignUtils.getFileSign(new File(stateInfo.getFilePath()));
        if (DebugSwitch.DEBUG) {
            Logger.error("DownloadHelper", "download finish check file sign: fileSign= " + fileSign +
                    ",localFileSign= " + localFileSign + ", useTime= " + (System.currentTimeMillis() - beginTime));
        }
        return BookFetchUtils.isEqualIgnoreCase(fileSign, localFileSign);
    }
}
