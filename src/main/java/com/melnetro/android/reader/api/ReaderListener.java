package com.melnetro.android.reader.api;

import com.melnetro.android.reader.business.ReaderCallback;
import com.melnetro.android.reader.model.CatalogViewDownloadInfo;

/**
 * 阅读器监听器
 */
public interface ReaderListener {

    /**
     * 开始加载章节
     */
    void onLoadStart();

    /**
     * 页码改变后调用
     */
    void onPageChanged();

    /**
     * 加载章节完毕
     */
    void onChapterLoaded();

    /**
     * 目录加载完毕
     */
    void onCatalogLoaded();

    /**
     * 处理章节信息
     */
    void onDownloadInfo(CatalogViewDownloadInfo info);

    /**
     * 数据准备就绪
     */
    void onDataReady(ReaderCallback callback);

    /**
     * 设置菜单显示
     * @param visible 是否显示
     */
    void setMenuVisible(boolean visible);

    /**
     * 处理拖拽事件
     * @param visible 是否正在拖拽
     * @param page    当前页码
     */
    void onPageSelected(boolean visible, int page);

    /**
     * 显示信息
     * @param message 信息
     */
    void showMessage(String message);

    /**
     * 创建
     */
    void onCreate();

    /**
     * 销毁
     */
    void onDestroy();

}
