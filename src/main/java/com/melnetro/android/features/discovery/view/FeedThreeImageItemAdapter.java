package com.melnetro.android.features.discovery.view;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.MelneTroApplication;
import com.melnetro.android.core.cache.api.NetImageView;
import com.melnetro.android.features.discovery.FeedUtils;
import com.melnetro.android.features.discovery.model.ArticleItem;
import com.melnetro.android.utils.CollectionUtils;
import com.melnetro.android.utils.ViewUtils;

/**
 * Feed展示3图的cell
 */
public class FeedThreeImageItemAdapter extends FeedTextItemAdapter<FeedThreeImageItemAdapter.FeedThreeImageViewHolder> {

    @Override
    public FeedThreeImageViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new FeedThreeImageViewHolder(inflater.inflate(R.layout.view_feed_item_three_img, parent, false));
    }

    @Override
    public void bindView(FeedThreeImageViewHolder holder, ArticleItem item, int position) {
        super.bindView(holder, item, position);

        final boolean animate = !isScrolling();
        String l = null;
        String m = null;
        String r = null;

        // 解析图片地址
        int realImgCount = Math.min(3, CollectionUtils.size(item.images));
        if (realImgCount == 3) {
            l = item.images.get(0).url;
            m = item.images.get(1).url;
            r = item.images.get(2).url;
        } else if (realImgCount == 2) {
            l = item.images.get(0).url;
            m = item.images.get(1).url;
        } else if (realImgCount == 1) {
            l = item.images.get(0).url;
        }
        if (DebugSwitch.DEBUG) {
            if (realImgCount < 3) {// 服务端返回的数据不符合
                holder.authorView.setTextColor(0xffff0000);
                int missingCount = realImgCount == -1 ? 3 : (3 - realImgCount);
                holder.authorView.setText("server url data missing:" + missingCount);
            } else {
                holder.authorView.setTextColor(MelneTroApplication.getAppContext().getResources().getColor(R.color.feed_cell_author));
            }
        }
        // 加载图片
        holder.leftImage.loadImageCached(l, animate);
        holder.middleImage.loadImageCached(m, animate);
        holder.rightImage.loadImageCached(r, animate);
    }

    @Override
    public void cancelImages(FeedThreeImageViewHolder holder) {
        holder.leftImage.cancelLoad();
        holder.middleImage.cancelLoad();
        holder.rightImage.cancelLoad();
    }


    @Override
    public void loadImages(FeedThreeImageViewHolder holder, int position) {
        if (FeedUtils.isNotSubscribe(position)) {
            holder.leftImage.resumeLoad();
            holder.middleImage.resumeLoad();
            holder.rightImage.resumeLoad();
        }
    }

    // Feed展示三图的holder
    public static class FeedThreeImageViewHolder extends FeedTextViewHolder {
        // 左侧图片
        NetImageView leftImage;
        // 中间图片
        NetImageView middleImage;
        // 右侧图片
        NetImageView rightImage;

        private static int imageSize = -99999;

        public FeedThreeImageViewHolder(View view) {
            super(view);
            leftImage = (NetImageView) view.findViewById(R.id.left_image);
            middleImage = (NetImageView) view.findViewById(R.id.middle_image);
            rightImage = (NetImageView) view.findViewById(R.id.right_image);
            applyImageSize();
        }

        private void applyImageSize() {
            if (imageSize < 0) {
                Resources res = mContext.getResources();
                int cellWidth = calcCellWidth(mContext);
                int spacing = res.getDimensionPixelSize(R.dimen.feed_cell_multi_img_horizontal_spacing);
                int size = (cellWidth - spacing * 2) / 3;

                if (size > 0) {
                    imageSize = size;
                } else {
                    imageSize = -99999;
                }
            }

            ViewUtils.setSize(leftImage, imageSize, imageSize);
            ViewUtils.setSize(middleImage, imageSize, imageSize);
            ViewUtils.setSize(rightImage, imageSize, imageSize);

            leftImage.setDefaultImage(R.color.feed_cell_image_bg);
            middleImage.setDefaultImage(R.color.feed_cell_image_bg);
            rightImage.setDefaultImage(R.color.feed_cell_image_bg);
        }

    }

    @Override
    public Integer getViewType() {
        return 3;
    }
}
