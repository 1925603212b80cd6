/*
 * Holds the decoded chapter content with the status and message parsed alongside it, and
 * classifies the outcome.
 */
package com.melnetro.android.chapter;

import android.text.TextUtils;

public class ChapterContentResult {
    private String content;
    private String status;
    private String message;

    /**
     * 用于存放cdn返回的服务器错误状态
     */
    public void setStatus(String status) {
        this.status = status;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 用于存放下载到的章节内容
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Success depends only on content being non-empty, not on status.
     */
    public boolean isSuccess() {
        if (!TextUtils.isEmpty(content)) {
            return true;
        }
        return false;
    }

    /***
     *判断是否是Auth认证接口返回错误
     */
    public boolean isAuthError() {
        // True only when status equals one of the two fixed codes below; a null status gives
        // false.
        if ("20701005".equals(status)) {
            return true;
        } else if ("20701004".equals(status)) {
            return true;
        }
        return false;
    }
}
