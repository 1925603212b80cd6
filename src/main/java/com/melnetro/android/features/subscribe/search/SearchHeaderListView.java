/*
 * ListView placed as a header inside the feed's RecyclerView. It shows WmInfo rows between a
 * recommendation header and an author list header above them and a separator footer below. init
 * builds each part inside its own LinearLayout container; addHeaders attaches the containers and
 * hides the inner views, and FeedSearchResultState later shows the parts it needs through the
 * getters. keyword is set by bindAuthorList and read by MoreWmListClickListener.
 */
package com.melnetro.android.features.subscribe.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnetro.android.R;
import com.melnetro.android.utils.CommonUtils;

public class SearchHeaderListView extends ListView {

    private View recomeHeaderView;
    private View authorListHeaderView;
    private LinearLayout footerContainer;
    private LinearLayout recomeHeaderContainer;
    private LinearLayout authorListHeaderContainer;
    private View bottomSepLine;

    private Context mContext;

    /**
     * Written only by bindAuthorList; the more link passes it on when clicked.
     */
    String keyword;

    public LinearLayout authorListClickArea;

    public SearchHeaderListView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        authorListHeaderView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_feed_author_item_title_layout, null);
        authorListClickArea = (LinearLayout) authorListHeaderView.findViewById(R.id.text_click_area);
        authorListClickArea.setOnClickListener(new MoreWmListClickListener(this, context));
        authorListHeaderContainer = new LinearLayout(context);
        authorListHeaderContainer.addView(authorListHeaderView);

        // Separator strip 8 dp high in the feed's separator color; it is placed in the footer
        // container.
        bottomSepLine = new LinearLayout(getContext());
        bottomSepLine.setBackgroundColor(getResources().getColor(R.color.feed_search_sep_line));
        bottomSepLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(getContext(), 8)));

        footerContainer = new LinearLayout(context);
        footerContainer.addView(bottomSepLine);

        recomeHeaderView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_feed_recome_header_layout, null);
        recomeHeaderContainer = new LinearLayout(context);
        recomeHeaderContainer.addView(recomeHeaderView);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec of 0 is UNSPECIFIED mode with size 0, which a ListView inside a scrolling parent
        // gets. It is replaced with AT_MOST and a very large size so that every row is measured at
        // full height. MAX_VALUE >> 2 keeps the size within the bits MeasureSpec reserves for
        // size.
        if (heightMeasureSpec == 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public View getBottomSepLine() {
        return bottomSepLine;
    }

    public View getRecomeEmptyHeader() {
        return recomeHeaderView;
    }

    public View getAuthorListHeader() {
        return authorListHeaderView;
    }

    /**
     * The more link is visible only when more is true; the keyword is stored either way.
     */
    public void bindAuthorList(boolean more, String keyword) {
        this.keyword = keyword;
        authorListClickArea.setVisibility(more ? VISIBLE : GONE);
    }

    /**
     * Must run before setAdapter. Containers are attached with null data and marked not
     * selectable, and the recommendation header is added before the author header. The inner views
     * start hidden while their containers stay attached.
     */
    public void addHeaders() {
        addHeaderView(recomeHeaderContainer, null, false);
        addHeaderView(authorListHeaderContainer, null, false);
        addFooterView(footerContainer, null, false);

        recomeHeaderView.setVisibility(View.GONE);
        authorListHeaderView.setVisibility(View.GONE);
        bottomSepLine.setVisibility(View.GONE);
    }
}
