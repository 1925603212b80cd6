/*
 * Delays handling of view size changes and decides whether the reader model must lay its pages out
 * again. scheduleResize stores the sizes in one shared ResizeTask and posts it 200 ms later. When
 * the task runs, resizeScreen skips changes that only match the initial page height, a status-bar
 * shift or a rotation. Any other change passes the new width, and the height plus the status bar
 * height, to the model's setSelection.
 */
package com.melnetro.android.reader.view;

import android.content.Context;
import android.view.View;

import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.utils.Logger;

/**
 * 处理阅读页全半屏切换和多窗口的resize问题
 */

public class ScreenResizeHelper {
    private Context mContext;
    private ReaderModel pageModel;
    private ResizeTask resizeTask = new ResizeTask();

    public ScreenResizeHelper(Context context, ReaderModel model){
        this.mContext = context;
        this.pageModel = model;
    }

    /**
     * Earlier posts are not removed. Two calls within 200 ms run the task twice, both with the
     * latest size; the second run compares that size with itself and does nothing.
     */
    public void scheduleResize(View view, int width, int height, int oldW, int oldH) {
        resizeTask.setSize(width, height, oldW, oldH);
        view.postDelayed(resizeTask, 200);
    }

    /**
     * 需要时按新尺寸（高度加上状态栏高度）重新设置页面尺寸，多窗口等情况下的尺寸变化会被过滤掉
     *
     * @param width  当前尺寸宽
     * @param height 当前尺寸高
     * @param oldW   之前的尺寸宽
     * @param oldH   之前的尺寸高
     */
    private void resizeScreen(int width, int height, int oldW, int oldH) {
        Logger.debug("ResizeScreenHelper","resizeScreen w:" + width + " h:" + height + "oldw:" + oldW + " oldh:" + oldH);
        if (pageModel != null && isScreenResizeNeeded(width, height, oldW, oldH)) {
            Logger.debug("ResizeScreenHelper","reloadPageByChangeScreenSize w:" + width + " h:" + height);
            // The value added here comes from ReaderSettings, while the filter below uses
            // ReaderUtils' status bar height.
            height += ReaderSettings.getInstance(mContext).getStatusBarHeight();
            pageModel.setSelection(width, height);
        }
    }

    /**
     * Each test allows a difference of exactly one status bar height, and the initial-height test
     * also accepts the width for landscape. Example with initHeight 1920 and a 60 status bar:
     * 1080x1860 matches the initial height and is skipped; 1080x1920 to 1920x1080 is skipped as
     * well; 1080x1920 to 1080x900 matches nothing and returns true.
     */
    private boolean isScreenResizeNeeded(int width, int height, int oldW, int oldH) {
        int initHeight = ReaderSettings.getInstance(mContext).getPageHeight();
        int statusBarHeight = ReaderUtils.getStatusBarHeight();
        boolean isInit = (height == initHeight || height == (initHeight - statusBarHeight) || height == (initHeight + statusBarHeight))
                || (width == initHeight || width == (initHeight - statusBarHeight) || width == (initHeight + statusBarHeight));
        boolean isSwitchNotifi = (height == oldH || height == (oldH - statusBarHeight) || height == (oldH + statusBarHeight));
        boolean isSwitchScreen = (height == oldW || height == (oldW - statusBarHeight) || height == (oldW + statusBarHeight))
                && (width == oldH || width == (oldH - statusBarHeight) || width == (oldH + statusBarHeight));
        Logger.debug("ResizeScreenHelper","isInMultiWindowMode w:" + width + " h:" + height + "oldw:" + oldW + " oldh:" + oldH +
                        " statusBarHeight:" + statusBarHeight + " initHeight:" + initHeight);
        Logger.debug("ResizeScreenHelper","isInMultiWindowMode isInit:" + isInit + " isSwitchNotifi:" + isSwitchNotifi +
                " " + "isSwitchScreen:" + isSwitchScreen);
        return !(isInit || isSwitchNotifi || isSwitchScreen);
    }

    /**
     * A single instance is reused for every post. lastWidth and lastHeight start at -1, meaning no
     * baseline yet.
     */
    private class ResizeTask implements Runnable {

        private int mWidth;
        private int mHeight;
        private int lastWidth = -1;
        private int lastHeight = -1;

        /**
         * Only the first call takes the caller's old size. After that, the baseline is the size
         * the previous run handled, so sizes reported between runs do not move it.
         */
        public void setSize(int w, int h, int oldW, int oldH) {
            mWidth = w;
            mHeight = h;
            //比较老的值，如果存在就不替换
            if(lastWidth == -1 || lastHeight == -1){
                lastWidth = oldW;
                lastHeight = oldH;
            }
        }

        /**
         * Compares against the baseline, then makes the handled size the new baseline whether or
         * not a resize happened.
         */
        public void run() {
            resizeScreen(mWidth, mHeight, lastWidth, lastHeight);
            lastWidth = mWidth;
            lastHeight = mHeight;
        }
    }
}
