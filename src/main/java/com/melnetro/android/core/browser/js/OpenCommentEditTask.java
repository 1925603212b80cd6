/*
 * Runnable that opens the book comment editor from the JS object's activity with the prepared
 * comment; writeBookComment posts it to the UI thread.
 */
package com.melnetro.android.core.browser.js;

import com.melnetro.android.features.comment.BookCommentEditActivity;
import com.melnetro.android.features.comment.CommentInfo;

class OpenCommentEditTask implements Runnable {
    final WebBaseJavascriptObject jsObject;
    final CommentInfo comment;

    OpenCommentEditTask(WebBaseJavascriptObject jsObject, CommentInfo comment) {
        this.jsObject = jsObject;
        this.comment = comment;
    }

    @Override
    public void run() {
        BookCommentEditActivity.start(jsObject.mActivity, comment);
    }
}
