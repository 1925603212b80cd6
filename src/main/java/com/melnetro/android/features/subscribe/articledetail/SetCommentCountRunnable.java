/*
 * Holds a comment count captured at creation and, when run, passes it to setCommentCount on the JS
 * interface's outer object.
 */
package com.melnetro.android.features.subscribe.articledetail;

class SetCommentCountRunnable implements Runnable {

    final ArticleDetailJsInterface jsInterface;
    final int commentCount;

    SetCommentCountRunnable(ArticleDetailJsInterface jsInterface, int commentCount) {
        this.jsInterface = jsInterface;
        this.commentCount = commentCount;
    }

    @Override
    public void run() {
        jsInterface.outer.setCommentCount(commentCount);
    }
}
