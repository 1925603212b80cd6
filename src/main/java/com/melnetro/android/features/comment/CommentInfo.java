/*
 * Holds the data for one comment or reply. The book context comes from an Intent, the server
 * result comes from a submission, and the whole is turned into a JavaScript callback script.
 * fromIntent builds an instance only when the book id and comment extras are present. Note that
 * the "commentId" extra is stored as commentKey, while commentId itself is later set from the
 * server response. buildJsCall reads the current account at call time, and reset clears only the
 * result fields before the object is reused.
 */
package com.melnetro.android.features.comment;

import android.content.Intent;
import android.text.TextUtils;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.browser.js.JsResultBuilder;

public class CommentInfo {
    /*
     * 请求打开评论页面时需要的各种信息
     */
    private String bookId;
    private String bookName;
    private String authorName;
    /**
     * Filled from the "commentId" intent extra; this is separate from commentId, which the
     * submission response sets.
     */
    private String commentKey;
    private boolean enabled = false;

    // 评论内容
    private String comment;
    // 评论ID
    private String commentId;
    // 评论的评级: 1-通过，其他-审核中
    private int level;
    // 评级的理由
    private String levelMsg;
    // 评论时间
    private long pubTime;
    // 根（父）评论ID
    private String rootMid;
    // 根（父）用户ID
    private String rootUid;
    // 父评论ID
    private String parentMid;
    // 被回复评论的ID
    private String replyMid;
    // 被回复用户的ID
    private String replyUid;
    // 被回复用户的名称
    private String replyUname;
    // 被回复的评论内容
    private String replyComment;
    // 评分
    private int score;

    // 评论种类: 0-评论，其他-回复
    private int replyType = 0;
    
    // 评论来源
    private String mSource;
    
    /**
     * A new instance has replyType 0, which means a plain comment, and enabled false. Level stays
     * 0 until a response or reset sets it.
     */
    public CommentInfo() {
    }

    /**
     * Returns null when the intent is null or when either the "bookId" or the "commentId" extra is
     * empty. The name, author and source extras may be null. replyType is left at 0, so the result
     * is treated as a new comment.
     */
    public static CommentInfo fromIntent(Intent intent) {
        CommentInfo commentInfo = null;
        if (intent != null) {
            String bookId = intent.getStringExtra("bookId");
            String commentKey = intent.getStringExtra("commentId");
            String bookName = intent.getStringExtra("bookName");
            String authorName = intent.getStringExtra("authorName");
            String source = intent.getStringExtra("source");

            if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(commentKey)) {
                commentInfo = new CommentInfo();
                commentInfo.bookId = bookId;
                commentInfo.bookName = bookName;
                commentInfo.authorName = authorName;
                commentInfo.commentKey = commentKey;
                commentInfo.mSource = source;
            }
        }
        return commentInfo;
    }
    
    public String getSource() {
        return mSource;
    }

    public void setSource(String mSource) {
        this.mSource = mSource;
    }


    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCommentKey() {
        return commentKey;
    }

    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public String getRootMid() {
        return rootMid;
    }

    public void setRootMid(String rootMid) {
        this.rootMid = rootMid;
    }

    public String getRootUid() {
        return rootUid;
    }

    public void setRootUid(String rootUid) {
        this.rootUid = rootUid;
    }

    public String getParentMid() {
        return parentMid;
    }

    public void setParentMid(String parentMid) {
        this.parentMid = parentMid;
    }

    public String getReplyMid() {
        return replyMid;
    }

    public void setReplyMid(String replyMid) {
        this.replyMid = replyMid;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(String replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyUname() {
        return replyUname;
    }

    public void setReplyUname(String replyUname) {
        this.replyUname = replyUname;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public void setReplyComment(String replyComment) {
        this.replyComment = replyComment;
    }

    public void setLevelMsg(String levelMsg) {
        this.levelMsg = levelMsg;
    }

    /**
     * Requires AccountProvider to return a non-null account, because its fields are read directly.
     * removeNullValues drops fields that were never set, such as reply ids on a plain comment.
     * commentTime is the pubTime, which is 0 before a successful submission. The book fields are
     * not included.
     */
    public String buildJsCall(String callbackFunction) {
        JsResultBuilder builder = new JsResultBuilder();
        Account account = AccountProvider.getAccountManager().getAccount();

        builder.put("userId", account.uid).
                put("nickName", account.username).
                put("userIconUrl", account.portraitUri).
                put("replyType", getReplyType()).
                put("comment", getComment()).
                put("commentId", getCommentId()).
                put("commentTime", getPubTime()).
                put("rootMid", getRootMid()).
                put("rootUid", getRootUid()).
                put("replyMid", getReplyMid()).
                put("replyUid", getReplyUid()).
                put("replyUname", getReplyUname()).
                put("replyComment", getReplyComment()).
                removeNullValues();

        return builder.toCallbackScript(callbackFunction);
    }

    /**
     * Only the fields set from a submission result are cleared. The book context, reply targets,
     * score and replyType are kept, so the same object can be submitted again.
     */
    public void reset() {
        comment = "";
        commentId = "";
        pubTime = 0;
        levelMsg = "";
        // Level 3 is not 1, so a reset object counts as under review. CommentSubmitHelper then
        // picks the review message for it, and CommentShareCallback does not insert it.
        level = 3;
    }

}
