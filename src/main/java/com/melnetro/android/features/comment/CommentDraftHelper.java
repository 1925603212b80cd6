/*
 * Stores drafts in a CommentDraftCache under a key built from the current user id and the book id,
 * so the same book keeps separate drafts for each account. Drafts are stored as the JSON from
 * CommentDraft.toJson and are read back through fromJson.
 */
package com.melnetro.android.features.comment;

import android.text.TextUtils;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.core.account.AccountUtils;
import com.melnetro.android.utils.Logger;

public class CommentDraftHelper {
    private static final boolean DEBUG = DebugSwitch.DEBUG;

    public CommentDraftHelper() {
        store = new CommentDraftCache(SP_NAME, 20);
    }

    private final String SP_NAME = "book_comment_draft";
    private CommentDraftCache store;

    public CommentDraft loadDraft(String bookId) {
        String key = CommentDraft.buildDraftKey(AccountUtils.getUserId(), bookId);
        // A missing key returns "", which fromJson turns into null.
        String json = store.getString(key, "");
        return CommentDraft.fromJson(json);
    }

    public boolean saveDraft(CommentDraft bookCommentDraft) {
        boolean saved = false;

        // A null draft or an empty book id writes nothing and returns false.
        if (bookCommentDraft != null && !TextUtils.isEmpty(bookCommentDraft.getBookId())) {
            String key = CommentDraft.buildDraftKey(AccountUtils.getUserId(), bookCommentDraft.getBookId());
            String json = bookCommentDraft.toJson();
            store.setString(key, json);

            saved = true;

            if (DEBUG) {
                Logger.error("BookCommentDraftHelper", "saveDraft: key = " + key);
            }
        }

        return saved;
    }

    public boolean deleteDraft(String bookId) {
        String key = CommentDraft.buildDraftKey(AccountUtils.getUserId(), bookId);

        boolean deleted = false;

        // Returns false when no draft is stored under the key.
        if (store.containsKey(key)) {
            store.remove(key);
            deleted = true;
        }

        return deleted;
    }
}
