/*
 * Declares one no-argument refresh callback for objects that can be refreshed.
 */
package com.melnetro.android.features.bookdownload;

/**
 * 可刷新对象接口
 */
public interface Refreshable {
    void refresh();
}
