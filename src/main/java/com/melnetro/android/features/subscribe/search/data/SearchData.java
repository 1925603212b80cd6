/*
 * Holds one parsed search reply: article items, two WmInfo lists and a more-pages flag each for
 * the articles and for wmArticles.
 */
package com.melnetro.android.features.subscribe.search.data;

import com.melnetro.android.features.discovery.feed.entity.WmInfo;
import com.melnetro.android.features.discovery.model.FeedItem;

import java.util.List;

public class SearchData {
    public List<FeedItem> articles;
    public List<WmInfo> wmArticles;
    public List<WmInfo> recommendList;
    public boolean hasMore;
    public boolean wmHasMore;
}
