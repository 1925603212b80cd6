/*
 * Callbacks CatalogView uses to report to its host: a selection given as a flat chapter index,
 * retry clicks, the catalog being ready, download clicks with the current info, and a notice
 * before a row jump.
 */
package com.melnetro.android.reader.business.view;

import com.melnetro.android.reader.model.CatalogViewDownloadInfo;

public interface CatalogViewListener {

    /**
     * 当前选中更新
     * @param position 选中的位置
     */
    void onItemSelected(int position);

    /**
     * 点击目录重新加载按钮
     */
    void onRetry();

    /**
     * 目录加载就绪
     */
    void onCatalogReady();

    /**
     * 目录加载异常
     */
    void onCatalogError();

    void onThemeChanged();

    void onDownloadClick(CatalogViewDownloadInfo downloadInfo);

    void onBeforeShow();
}
