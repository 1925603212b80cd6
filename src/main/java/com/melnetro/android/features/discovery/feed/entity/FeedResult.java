/*
 * Immutable page holder that pairs the items with the paging flag and, for account pages, the
 * account and the flag that it does not exist.
 */
package com.melnetro.android.features.discovery.feed.entity;

import com.melnetro.android.features.discovery.model.FeedItem;

import java.util.List;

/**
 * One page of a feed (feed/listv2) or of an account's articles (wm/info).
 */
public class FeedResult {

    private final List<FeedItem> feedList;
    private final boolean hasMore;
    private final WmInfo wmInfo;
    private final boolean wmNotExist;

    /**
     * References are stored as given and the list is not copied, so later changes by the caller
     * show through getFeedList.
     */
    public FeedResult(List<FeedItem> feedList, boolean hasMore, WmInfo wmInfo, boolean wmNotExist) {
        this.feedList = feedList;
        this.hasMore = hasMore;
        this.wmInfo = wmInfo;
        this.wmNotExist = wmNotExist;
    }

    public List<FeedItem> getFeedList() {
        return feedList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public WmInfo getWmInfo() {
        return wmInfo;
    }

    public boolean isWmNotExist() {
        return wmNotExist;
    }
}
