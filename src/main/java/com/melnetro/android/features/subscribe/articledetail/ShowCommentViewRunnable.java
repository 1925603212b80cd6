/*
 * When run, asks the JS interface's outer object to show the comment bottom bar.
 */
package com.melnetro.android.features.subscribe.articledetail;

class ShowCommentViewRunnable implements Runnable {

    final ArticleDetailJsInterface jsInterface;

    ShowCommentViewRunnable(ArticleDetailJsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        jsInterface.outer.showArticleView();
    }
}
