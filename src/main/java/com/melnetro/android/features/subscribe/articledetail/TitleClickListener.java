/*
 * Title taps open the author profile; openAuthorProfile ignores them while the title is hidden or
 * no author id is known.
 */
package com.melnetro.android.features.subscribe.articledetail;

import android.view.View;

class TitleClickListener implements View.OnClickListener {

    final ArticleDetailState articleState;

    TitleClickListener(ArticleDetailState state) {
        this.articleState = state;
    }

    @Override
    public void onClick(View v) {
        articleState.openAuthorProfile();
    }
}
