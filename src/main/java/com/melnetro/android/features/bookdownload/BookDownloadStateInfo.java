/*
 * Holds one user's download record for one book. The UI code is derived from two inputs: a local
 * state code (100–106) and the download manager's state. Every setLocalState or setDownState call
 * recomputes uiState through computeUiState. setUiState writes it directly, and that value only
 * lasts until the next recompute. The predicate methods read these fields to decide whether a
 * record is running, paused, failed, finished, ready to unzip, deletable or removable. Progress is
 * derived from the byte counts.
 */
package com.melnetro.android.features.bookdownload;

import com.melnetro.android.core.downloads.api.DownloadState;

/*
 * 定义下载状态信息类
 */
public class BookDownloadStateInfo {

    /* 用户ID */
    private String userId;
    /* 书籍ID */
    private String bookId;
    /* 书籍名称 */
    private String bookName;
    /* 书籍下载类型 */
    private int bagType;
    /*
     * 本地下载状态：100 初始，101 等待，102 失败，103 下载中，
     * 104 处理下载文件，105 解压失败，106 完成
     */
    private int localState = 100;
    /* 系统下载状态 */
    private DownloadState.State downState;
    /* 下载状态 */
    private int uiState;
    /* 下载URL */
    private String downloadUrl;
    /* 下载存储路径 */
    private String filePath;
    /* 下载文件签名 */
    private String fileSign;
    /* 下载文件当前大小 */
    private long currentBytes;
    /* 下载文件总大小 */
    private long totalBytes;
    /* 下载查询KEYID */
    private String downloadQueryKey;
    /* 下载RCID */
    private String rcid;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * needsUnzip and needsCatalog both treat bag types 1 and 2 alike; any other value needs
     * neither.
     */
    public int getBagType() {
        return bagType;
    }

    public void setBagType(int bagType) {
        this.bagType = bagType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Holds the string form of the Uri returned by enqueue. It is parsed back into a Uri for
     * pause, resume, remove and listener calls.
     */
    public String getDownloadQueryKey() {
        return downloadQueryKey;
    }

    public void setDownloadQueryKey(String downloadQueryKey) {
        this.downloadQueryKey = downloadQueryKey;
    }

    public String getRcid() {
        return rcid;
    }

    public void setRcid(String rcid) {
        this.rcid = rcid;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public DownloadState.State getDownState() {
        return downState;
    }

    /**
     * Recomputes uiState from the stored localState. So calling order matters: reset sets
     * localState 100 first and then NOT_START, which ends with uiState 0.
     */
    public void setDownState(DownloadState.State downState) {
        this.downState = downState;
        this.uiState = computeUiState(localState, this.downState);
    }

    public void setLocalState(int localState) {
        this.localState = localState;
        this.uiState = computeUiState(this.localState, this.downState);
    }

    public int getLocalState() {
        return localState;
    }

    public String getFileSign() {
        return fileSign;
    }

    public void setFileSign(String fileSign) {
        this.fileSign = fileSign;
    }

    public int getUiState() {
        return uiState;
    }

    /**
     * A directly set value is replaced as soon as setLocalState or setDownState runs again.
     */
    public void setUiState(int uiState) {
        this.uiState = uiState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Only localState 103 looks at downState. Examples: 101 gives 1, 103 with DOWNLOADING gives 3,
     * and 103 with DOWNLOADED gives 4. 103 with null or any unlisted state falls through to 0, as
     * do 100 and any unknown code.
     */
    private int computeUiState(int localState, DownloadState.State downState) {
        int uiState = 0;

        if (localState == 101) {
            // 正在等待
            uiState = 1;
        } else if (localState == 103) {
            // 新状态（运行状态）
            if (downState == DownloadState.State.NOT_START) {
                uiState = 2;
            } else if (downState == DownloadState.State.DOWNLOADING) {
                uiState = 3;
            } else if (downState == DownloadState.State.DOWNLOAD_PAUSED) {
                uiState = 4;
            } else if (downState == DownloadState.State.DOWNLOAD_FAILED) {
                uiState = 5;
            } else if (downState == DownloadState.State.DOWNLOADED) {
                // 下载完成而本地状态未变化的情况默认暂停
                uiState = 4;
            }
        } else if (localState == 104) {
            // 正在处理下载文件
            uiState = 3;
        } else if (localState == 105) {
            // 解压失败
            uiState = 5;
        } else if (localState == 106) {
            // 下载完成
            uiState = 6;
        } else if (localState == 102) {
            // 下载失败
            uiState = 5;
        }
        // 默认为无状态
        return uiState;
    }

    /**
     * Example: 512 of 1024 bytes gives 50. 1023 of 1024 gives 99.9, which is cut to 99. Equal byte
     * counts also give 99, so 100 is never returned; zero total gives 0.
     */
    public int getProgress() {
        if (totalBytes != 0) {
            //处理小数点的情况
            int temp = (int) ((currentBytes * 100) / (float) totalBytes);
            temp = Math.abs(temp);
            temp = Math.max(temp, 0);
            temp = Math.min(temp, 99);
            return temp;
        } else {
            return 0;
        }
    }

    public String getProgressText() {
        return getProgress() + "%";
    }

    /**
     * Differs from isRemovable: here uiState 4 only counts with localState 103, and 103 with
     * DOWNLOADING is also accepted.
     */
    public boolean isDeletable() {
        return localState == 100
                || localState == 102
                || localState == 105
                || (localState == 103
                && (uiState == 4
                || downState == DownloadState.State.DOWNLOADING
                || downState == DownloadState.State.DOWNLOAD_PAUSED
                || downState == DownloadState.State.DOWNLOAD_FAILED
        ));
    }

    /**
     * uiState 4 qualifies in any local state, which includes 104 with a directly set pause. 103
     * with DOWNLOADING does not qualify.
     */
    public boolean isRemovable() {
        return localState == 100
                || localState == 102
                || localState == 105
                || uiState == 4
                || (localState == 103
                && (downState == DownloadState.State.DOWNLOAD_PAUSED
                || downState == DownloadState.State.DOWNLOAD_FAILED
        ));
    }

    public boolean needsUnzip() {
        return bagType == 1 || bagType == 2;
    }

    public boolean needsCatalog() {
        return bagType == 1 || bagType == 2;
    }

    // 正在等待
    public boolean isWaiting() {
        return localState == 101;
    }

    /*
     * 正在处理下载文件
     */
    public boolean isPreparing() {
        return localState == 104;
    }

    // 正在下载
    public boolean isRunning() {
        // A 103 record with null downState is not running. Waiting and preparing records count as
        // running whatever downState holds.
        return localState == 101 || localState == 104
                || (localState == 103 && downState != null && (
                downState == DownloadState.State.DOWNLOADING
                        // 状态还未改变
                        || downState == DownloadState.State.NOT_START));
    }

    // 下载失败
    public boolean isDownloadFailed() {
        return localState == 103 && downState == DownloadState.State.DOWNLOAD_FAILED;
    }

    // 下载任务已暂停
    public boolean isDownloadPaused() {
        return localState == 103 && downState != null && downState == DownloadState.State.DOWNLOAD_PAUSED;
    }

    // 下载完成
    public boolean isDownloadFinished() {
        // Needs both the local finish code and DOWNLOADED, so a 106 record whose downState changed
        // is not treated as finished.
        return localState == 106 && downState != null && downState == DownloadState.State.DOWNLOADED;
    }

    // 准备解压
    public boolean isReadyToUnzip() {
        // Also true for 105 with DOWNLOADED, so a failed unzip can be retried without downloading
        // the file again.
        return (localState == 103 && downState == DownloadState.State.DOWNLOADED)
                // 解压失败后重试：文件已下载完成，重置为解压前
                || (localState == 105 && downState != null && downState == DownloadState.State.DOWNLOADED);
    }

    /**
     * 重置下载状态：将下载状态信息恢复为初始状态
     */
    public void reset() {
        // userId, bookId, bookName, bagType, downloadUrl and filePath are kept. Only progress,
        // manager keys, signature and the two states are cleared, leaving uiState 0.
        setCurrentBytes(0);
        setTotalBytes(0);
        setDownloadQueryKey("");
        setRcid("");
        setFileSign("");
        setLocalState(100);
        setDownState(DownloadState.State.NOT_START);
    }

    @Override
    public String toString() {
        // Only used in debug log lines by BookDownloadTask.
        return "BookDownloadStateInfo{" + "mBagType=" + bagType + ", mBookId='" + bookId + '\'' + ", mLocalState=" + localState + ", mDownState=" + downState + ", mUIState=" + uiState
                + ", mBookName='" + bookName + '\'' + ", mDownloadUrl='" + downloadUrl + '\'' + ", mCurrentBytes=" + currentBytes + ", mTotalBytes=" + totalBytes + ", mUserId='" + userId
                + '\'' + ", mFileSign='" + fileSign + '\'' + ", mDownloadQueryKey='" + downloadQueryKey + '\'' + ", mRcid='" + rcid + '\'' + ", mFilePath='" + filePath + '\'' + '}';
    }
}
