/*
 * Feed storage operations: delete one article, clear every feed, count the stored items and check
 * whether an article was read.
 */
package com.melnetro.android.features.discovery;

public interface FeedRepository {

    // 删除单条的Feed
    boolean removeItem(String articleId);

    // 清空Feed
    void clearAll();

    // Feed的条目数
    int getCount();

    // 是否已经读过
    boolean isRead(String articleId);

}
