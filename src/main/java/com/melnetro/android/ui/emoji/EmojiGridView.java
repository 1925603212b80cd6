/*
 * Shows one page of emoji as a seven-column grid of cells. The pager hands it an EmojiPage through
 * setEmojiPage. The inner adapter stores that page and calls notifyDataSetChanged, then reads the
 * count and entries from it and puts each entry's drawable into a reused holder cell. Cells are
 * 45dp squares with a centred 25dp image, and the selector and background are transparent, so taps
 * show no highlight.
 */
package com.melnetro.android.ui.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnetro.android.ui.WrapContentGridView;
import com.melnetro.android.utils.CommonUtils;

public class EmojiGridView extends WrapContentGridView {

    private EmojiGridAdapter adapter;

    public EmojiGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Both values are 0dp, so the grid has no padding and no gap between rows.
        final int padding = CommonUtils.dpToPx(context, 0.0F);
        final int verticalSpacing = CommonUtils.dpToPx(context, 0.0F);

        setNumColumns(7);
        setBackgroundColor(Color.TRANSPARENT);
        setHorizontalSpacing(0);
        setVerticalSpacing(verticalSpacing);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        // A zero cache colour hint stops the list from painting an opaque colour behind the
        // transparent grid while it scrolls.
        setCacheColorHint(0);

        setPadding(padding, padding, padding, padding);
        setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new EmojiGridAdapter();
        setAdapter(adapter);
    }

    public void setEmojiPage(EmojiSlidePageView.EmojiPage page) {
        adapter.setEmojiPage(page);
    }

    private class EmojiGridAdapter extends BaseAdapter {

        private EmojiSlidePageView.EmojiPage page;
        private final int mSize;

        public EmojiGridAdapter() {
            final Context context = getContext();
            // Cell side length: 45dp, converted to pixels once when the adapter is built.
            mSize = CommonUtils.dpToPx(context, 45.0F);
        }

        public void setEmojiPage(EmojiSlidePageView.EmojiPage emojiPage) {
            page = emojiPage;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Until a page is set the count is 0, so the grid asks for no cells.
            return (page != null ? page.getSize() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (page != null ? page.getEmoji(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View imgContainer = null;
            // A new holder is built only when the grid offers no recycled view. Recycled views are
            // EmojiImageHolder cells, since this adapter creates no other kind.
            if (convertView == null) {
                final EmojiImageHolder emojiHolder = new EmojiImageHolder(
                        getContext());
                emojiHolder.setLayoutParams(new AbsListView.LayoutParams(mSize, mSize));
                imgContainer = emojiHolder;
            } else {
                imgContainer = convertView;
            }

            // The delete-key entry at the end of each page also carries a drawable, so it is drawn
            // like any emoji cell.
            final EmojiEntry emoji = page.getEmoji(position);
            final Drawable drawable = emoji.getDrawable();

            final EmojiImageHolder emojiHolder = (EmojiImageHolder) imgContainer;
            emojiHolder.setImage(drawable);

            return imgContainer;
        }

    }

    private static class EmojiImageHolder extends FrameLayout {

        private ImageView mImageView;

        public EmojiImageHolder(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            mImageView = new ImageView(context);
            // FIT_XY stretches each drawable to fill the 25dp square, whatever its own size.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image is not clickable, so taps reach the grid's item click listener.
            mImageView.setClickable(false);

            int size = CommonUtils.dpToPx(getContext(), 25.0F);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(size, size);
            flp.gravity = Gravity.CENTER;
            addView(mImageView, flp);
        }

        public void setImage(Drawable drawable) {
            mImageView.setImageDrawable(drawable);
        }
    }

}
