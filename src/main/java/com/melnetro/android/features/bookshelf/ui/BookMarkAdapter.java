/*
 * Backs a list of BookMarkItemView rows with a copy of the caller's bookmarks, always followed by
 * one placeholder entry built with BookMarkInfo(true). setBookMarks replaces the contents and
 * refreshes the list, and getView reuses or creates a row and binds it with the current edit-mode
 * flag. getBookMarkCount leaves out a trailing local entry so callers count only real bookmarks.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melnetro.android.features.bookshelf.model.BookMarkInfo;
import com.melnetro.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BookMarkAdapter extends BaseAdapter {

    private final Context mContext;
    private Rect padding = new Rect();
    /**
     * After setBookMarks it always ends with the placeholder, so getCount is one more than the
     * number of bookmarks passed in.
     */
    private List<BookMarkInfo> bookMarks = new ArrayList<BookMarkInfo>();

    private boolean editMode = false;

    public BookMarkAdapter(Context context) {
        mContext = context;
        initPadding();
    }

    /**
     * Null is ignored and keeps the old contents; an empty list still yields a single placeholder
     * row.
     */
    public void setBookMarks(List<BookMarkInfo> src) {
        if (src != null) {
            bookMarks.clear();
            bookMarks.addAll(src);
            appendPlaceholder();
            notifyDataSetChanged();
        }
    }

    private void appendPlaceholder() {
        BookMarkInfo placeholder = new BookMarkInfo(true);
        bookMarks.add(placeholder);
    }

    /**
     * Returns the live backing list, placeholder included.
     */
    public List<BookMarkInfo> getBookMarks() {
        return bookMarks;
    }

    /**
     * Example: three bookmarks plus the placeholder give a size of 4 and a result of 3; an empty
     * list gives 0.
     */
    public int getBookMarkCount() {
        int result = bookMarks.size();
        if (result > 0 && bookMarks.get(result - 1).isLocal()) {
            result = result - 1;
        }
        return result;
    }

    @Override
    public int getCount() {
        return bookMarks.size();
    }

    /**
     * Does not refresh the list; rows pick up the new flag only when next bound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        if (position >= 0 && position < bookMarks.size()) {
            result = bookMarks.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Recycled rows keep the layout params and padding set when they were created; only the
     * binding is redone.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if (convertView == null) {
            result = new BookMarkItemView(mContext);
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            result.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        } else {
            result = convertView;
        }

        BookMarkInfo info = bookMarks.get(position);

        ((BookMarkItemView) result).bind(info, editMode);

        return result;
    }

    private void initPadding() {
        padding.top = CommonUtils.dpToPx(mContext, 16.0F);
        padding.left = CommonUtils.dpToPx(mContext, 0.0F);
        padding.right = CommonUtils.dpToPx(mContext, 0.0F);
        padding.bottom = CommonUtils.dpToPx(mContext, 2.0F);
    }
}
