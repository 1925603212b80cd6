/*
 * Switches the action bar between a transparent, untitled state and a white state titled with the
 * author name and shown with a shadow. The choice depends on how far the profile header has
 * scrolled. On every scroll callback it reads headerView, nameView, authorName and the recycler
 * view from the AuthorProfileFeedState it was built with.
 */
package com.melnetro.android.features.subscribe;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.ActionBarUtils;

class AuthorProfileScrollListener extends RecyclerView.OnScrollListener {

    final AuthorProfileFeedState feedState;
    final ActionBar actionBar;

    AuthorProfileScrollListener(AuthorProfileFeedState feedState, ActionBar actionBar) {
        super();
        this.feedState = feedState;
        this.actionBar = actionBar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        ViewParent parent = feedState.headerView.getParent();
        if (parent != null && parent instanceof View) {
            // A header container that has no parent of its own is treated as scrolled away, so the
            // opaque state is applied at once.
            if (((View) parent).getParent() == null) {
                actionBar.setBackgroundColor(ActionBarUtils.COLOR_WHITE);
                actionBar.setTitle(feedState.authorName);
                feedState.showActionBarShadow(true);
                return;
            }

            int listTop = feedState.mRecyclerView.getTop();
            int headerTop = ((View) parent).getTop();
            // dYCoordinate is how far the header's container has moved above the list top. y is
            // the name's offset below the title text. For example, list top 0 and header top -150
            // give 150. Name top 200 and title top 40 give 160, so the bar stays transparent until
            // 10 px more scrolling.
            int dYCoordinate = listTop - headerTop;

            // ActionBar 初始透明，当作者名称滚动到跟 ActionBar 标题重合时，显示背景
            int y = feedState.nameView.getTop()
                    - feedState.getBdActionBar().getTitleTextView().getTop();
            if (dYCoordinate > 0 && dYCoordinate >= y) {
                actionBar.setBackgroundColor(ActionBarUtils.COLOR_WHITE);
                actionBar.setTitle(feedState.authorName);
                feedState.showActionBarShadow(true);
            } else {
                actionBar.setBackgroundColor(Color.TRANSPARENT);
                actionBar.setTitle("");
                feedState.showActionBarShadow(false);
            }
        } else {
            actionBar.setBackgroundColor(ActionBarUtils.COLOR_WHITE);
            actionBar.setTitle(feedState.authorName);
            feedState.showActionBarShadow(true);
        }
    }
}
