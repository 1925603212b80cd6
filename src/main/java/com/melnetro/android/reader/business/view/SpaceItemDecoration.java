/*
 * Gives every RecyclerView item the same four offsets, which the constructor takes in left, top,
 * right, bottom order. setRight changes only the right offset, and the new value applies to
 * offsets computed after the change.
 */
package com.melnetro.android.reader.business.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项的固定间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
