/*
 * Plain mutable data for the catalog panel's download button. It has no logic, and only bagType
 * has a default other than zero, null or false.
 */
package com.melnetro.android.reader.model;

/**
 * 目录面板下载按钮的显示数据
 */
public class CatalogViewDownloadInfo {
    public String bookId;
    public String buttonText;
    // 下载包类型，-1 为不可点
    public int bagType = -1;
    public int uiState;
    public int buttonType;
    public boolean canClick;
    public boolean disable;
}
