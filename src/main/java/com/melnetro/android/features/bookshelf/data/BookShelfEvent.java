package com.melnetro.android.features.bookshelf.data;

/**
 * 书架事件：0 为云端同步结果，1 为章节更新检查结果，2 为折扣检查结果
 */
public class BookShelfEvent {
    public int event;
    /**
     * 受影响的书签数
     */
    public int affectMarkNum;
    /**
     * 是否需要重新加载书架
     */
    public boolean refreshBookMarkList;
}
