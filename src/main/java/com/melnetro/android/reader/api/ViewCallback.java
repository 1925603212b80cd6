package com.melnetro.android.reader.api;

import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.DownloadInfo;

/**
 * Callbacks from the read view to its host: curl, touch and slide phases, page updates, touch
 * enabling and bookmark changes.
 */
public interface ViewCallback {

    /**
     * 卷曲开始
     */
	void onCurlStart();

    /**
     * 卷曲结束
     */
	void onCurlEnd();

    /**
     * 按下
     */
    void onTouchDown();

    /**
     * 按下后松开
     */
    void onTouchUp();

    /**
     * 滑动开始
     */
	void onSlideStart();

    /**
     * 滑动结束
     */
	void onSlideEnd();

    /**
     * 更新页面
     */
	void onPageUpdate(DownloadInfo info);

    /**
     * 设置是否可触摸
     * @param enabled 是否可触摸
     */
	void setTouchEnabled(boolean enabled);

    /**
     * 书签改变后调用
     * @param chapter 章节信息
     */
	void onBookmarkChanged(BookModel chapter);

}
