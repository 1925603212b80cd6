/*
 * Pairs one page View with the data object it shows.
 */
package com.melnetro.android.ui.viewpager;

import android.view.View;

/**
 * 维护 View 与数据对象对应关系的辅助类
 */
public class ItemHolder<T> {

    public View view;
    public T data;
}
