/*
 * Inserts a newly posted comment into the activity's web page by calling the JavaScript function
 * named in activity.mInsertJs. It does nothing unless that name is set, the info is non-null, its
 * level is 1 and an account exists.
 */
package com.melnetro.android.features.comment;

import android.text.TextUtils;

import com.melnetro.android.core.account.Account;
import com.melnetro.android.core.account.AccountProvider;
import com.melnetro.android.core.browser.js.JsResultBuilder;

class CommentShareCallback implements CommentResultListener
{
    final BookCommentListActivity activity;

    CommentShareCallback(BookCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentResult(CommentInfo commentInfo) {
        // Level 1 means the comment passed review, so comments still pending review are never
        // shown on the page.
        if (!TextUtils.isEmpty(activity.mInsertJs)
                && commentInfo != null
                && 1 == commentInfo.getLevel()) {
            Account account = AccountProvider.getAccountManager().getAccount();
            if (account != null) {
                JsResultBuilder builder = new JsResultBuilder();
                // Unlike CommentInfo.buildJsCall, this payload carries the book fields and omits
                // every reply field.
                String callScript = builder.put("nickName", account.username).
                        put("userId", account.uid).
                        put("userIconUrl", account.portraitUri).
                        put("bookId", commentInfo.getBookId()).
                        put("bookName", commentInfo.getBookName()).
                        put("authorName", commentInfo.getAuthorName()).
                        put("comment", commentInfo.getComment()).
                        put("commentId", commentInfo.getCommentId()).
                        put("commentTime", commentInfo.getPubTime()).
                        removeNullValues().
                        toCallbackScript(activity.mInsertJs);

                activity.loadJavascript(callScript);
            }
        }
    }
}
