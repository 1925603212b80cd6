/*
 * Forwards each bottom bar action code to ArticleDetailState.handleCommentAction, which maps it to
 * a comment screen or a share.
 */
package com.melnetro.android.features.subscribe.articledetail;

class StateActionListener implements BottomBar.OnActionListener {

    final ArticleDetailState articleState;

    StateActionListener(ArticleDetailState state) {
        this.articleState = state;
    }

    @Override
    public void onAction(int action) {
        articleState.handleCommentAction(action);
    }
}
