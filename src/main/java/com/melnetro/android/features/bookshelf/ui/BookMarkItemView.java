/*
 * Lays out one bookshelf row as a cover above a name and a reading-progress line. bind passes the
 * entry and edit-mode flag on to BookCoverView, then fills the texts; local entries get empty
 * texts and a cover that is disabled while editing. The progress line comes from
 * getReadPercentString, which caches its formatted text on the entry through setPageTag.
 */
package com.melnetro.android.features.bookshelf.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.features.bookshelf.model.BookMarkInfo;

import java.text.DecimalFormat;

public class BookMarkItemView extends LinearLayout {

    private BookCoverView coverView;
    private TextView nameView;
    private TextView percentView;

    private BookMarkInfo bookMarkInfo;

    /**
     * Shared by all rows; filled on first construction and reloaded only while still empty.
     */
    private static String readPercentText;
    private static String hasReadPercentText;

    public static final DecimalFormat percentFormat = new DecimalFormat("#0.#");

    public BookMarkItemView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        if (TextUtils.isEmpty(readPercentText)) {
            readPercentText = context.getString(R.string.bookshelf_read_percent_text);
        }

        if (TextUtils.isEmpty(hasReadPercentText)) {
            hasReadPercentText = context.getString(R.string.bookshelf_has_read_percent_text);
        }

        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_bookmark, this);

        coverView = (BookCoverView) findViewById(R.id.bookmark_cover);
        nameView = (TextView) findViewById(R.id.bookmark_name);
        percentView = (TextView) findViewById(R.id.bookmark_percent);
    }

    public void bind(BookMarkInfo info, boolean editMode) {
        bookMarkInfo = info;

        coverView.bind(bookMarkInfo, editMode);
        if (bookMarkInfo.isLocal()) {
            nameView.setText("");
            percentView.setText("");
            // A local entry's cover is disabled in edit mode, which also stops BookCoverView
            // drawing its pressed tint.
            coverView.setEnabled(!editMode);
        } else {
            coverView.setEnabled(true);
            nameView.setText(info.getBookName());
            percentView.setText(getReadPercentString());
        }
    }

    public BookMarkInfo getBookMarkInfo() {
        return bookMarkInfo;
    }

    /**
     * A missing entry or a read percent of -1 gives the plain label. Otherwise an existing page
     * tag is reused as is; when it is empty the value is divided by 100 and formatted with at most
     * one decimal, e.g. 2550 gives "25.5%", while anything from 0 to 10 becomes "0.1%". The result
     * is written back so later binds skip the formatting.
     */
    private String getReadPercentString() {
        String result = null;
        if (bookMarkInfo == null) {
            result = readPercentText;
        } else {
            float percent = bookMarkInfo.getReadPercent();
            if (percent == -1) {
                result = readPercentText;
            } else {
                String histoney = bookMarkInfo.getPageTag();
                if (TextUtils.isEmpty(histoney)) {
                    float readPercent = percent / 100;
                    String percentStr;
                    if (readPercent >= 0 && readPercent <= 0.1f) {
                        percentStr = "0.1";
                    } else {
                        percentStr = percentFormat.format(readPercent);
                    }
                    histoney = hasReadPercentText + percentStr + "%";
                    bookMarkInfo.setPageTag(histoney);
                }
                result = histoney;

            }
        }
        return result;
    }
}
