/*
 * Keeps one int expand mode per book id in the private SharedPreferences file
 * "config_catalog_expand". Calls without a context or with an empty book id do nothing on save,
 * and read back 0.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 用于存储用户选择的目录展开模式
 */
public class CatalogExpandStore {

    public static void saveExpandMode(Context context, String bookId, int expandMode) {
        if (context == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("config_catalog_expand", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(bookId, expandMode);
        // commit() writes synchronously and blocks the caller until the file is written.
        editor.commit();
    }

    public static int getExpandMode(Context context, String bookId) {
        if (context == null || TextUtils.isEmpty(bookId)) {
            // 0 is also the default when the book has no stored entry; CatalogView treats mode 0
            // as every group expanded.
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences("config_catalog_expand", Context.MODE_PRIVATE);
        return sp.getInt(bookId, 0);
    }

    /**
     * Removes the stored modes of every book at once, not just one.
     */
    public static void clearExpandModes(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("config_catalog_expand", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }
}
