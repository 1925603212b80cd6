/*
 * Shows one 32dp square ImageView per ReaderStyle, using the style's getLineSpacing resource
 * normally and its getMarginTop resource at the selected position. The selected index and night
 * mode are plain fields read during binding and their setters do not notify the adapter, so rows
 * update only after a notify call.
 */
package com.melnetro.android.reader.business.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.ui.recyclerview.ClickableRecyclerAdapter;

import java.util.List;

/**
 * 阅读样式列表适配器
 */
public class ThumbnailAdapter extends ClickableRecyclerAdapter<ThumbnailAdapter.ThumbnailHolder> {

    private List<ReaderStyle> items;

    private Context mContext;
    private int selectedIndex = 0;
    private boolean nightMode;

    public ThumbnailAdapter(Context context, List<ReaderStyle> items) {
        this.mContext = context;
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(mContext);
        return new ThumbnailHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
        if (getItem(position) != null) {
            ImageView imageView = viewHolder.mImageView;
            // The unselected image is set first and then replaced below when this position is the
            // selected one.
            imageView.setImageResource(items.get(position).getLineSpacing());
            // Night mode dims every thumbnail to half opacity; day mode restores full opacity,
            // because recycled views keep their previous alpha.
            if (nightMode) {
                imageView.setAlpha(0.5f);
            } else {
                imageView.setAlpha(1f);
            }

            if (selectedIndex == position) {
                // 选中项换用另一张图
                imageView.setImageResource(items.get(position).getMarginTop());
            }
        }
    }

    public ReaderStyle getItem(int position) {
        // With a null list this returns null and getItemCount reports 0, so binding never reaches
        // this lookup in that case.
        return items != null ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ThumbnailHolder(Context context, ImageView thumbnail) {
            super(thumbnail);
            this.mImageView = thumbnail;
            // dipToPx converts 32dp into pixels for this context's density, which gives each cell
            // a fixed square size.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ReaderUtils.dipToPx(context,
                    32.0F), ReaderUtils.dipToPx(context, 32.0F));
            mImageView.setLayoutParams(layoutParams);
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
