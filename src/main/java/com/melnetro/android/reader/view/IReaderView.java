/*
 * Declares what a reader page view offers the rest of the reader: moving to the next or previous
 * page, controlling and querying page animation, pausing and resuming rendering, refreshing or
 * invalidating the page, clearing its page cache, and hiding or showing menus. It also takes
 * configuration: page size, style, night mode, full screen, the scroll, animation and touch
 * switches, book data, the reader model and a view callback. ReaderLayout hands out its
 * GLES20ReadView through this type, so that view implements it.
 */
package com.melnetro.android.reader.view;

import com.melnetro.android.reader.api.ViewCallback;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.ReaderModel;
import com.melnetro.android.reader.model.ReaderStyle;

public interface IReaderView {

    public boolean isAnimating2();

    public void stopAnimation();

    public void scrollToNext();

    public void scrollToPrevious();

    public void refreshPage();

    public void invalidatePage();

    public void resumeRender();

    public void pauseRender();

    public void onReaderStart();

    public void onReaderStop();

    public void clearPageCache();

    public void showPageMenu();

    public boolean isCurrentPageLoaded();

    public void hideSettingMenu();

    public void hideCatalogMenu();

    public boolean isAnimating();

    public void setPageSize(int mWidth, int mHeight);

    public void setPageStyle(ReaderStyle mStyle);

    public void setNightMode(boolean isDarkMode);

    public void setFullScreen(boolean isFullScreen);

    public void setScrollEnabled(boolean scrollEnabled);

    public void setAnimationEnabled(boolean animationEnabled);

    public void setTouchEnabled(boolean touchEnabled);

    public void setBookInfo(BookModel bookInfo);

    public void queueRenderTask(Runnable r);

    public void setBusiness(ViewCallback viewCallback);

    public void setNeedInvalidate(boolean needInvalidate);

    public void setReaderModel(ReaderModel readerModel);

    public void setRefreshPageAfterAnimation(boolean refresh);
}
