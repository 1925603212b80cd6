/*
 * Commands a host exposes to the reader settings UI: showing, hiding and refreshing the settings
 * and font size panels, setting night mode, full screen and brightness, and handling chapter mark,
 * unmark and update events.
 */
package com.melnetro.android.reader.business.view;

import com.melnetro.android.reader.model.BookModel;

public interface SettingCallback {

    void showSettingView();

    void hideSettingView();

    void showFontSizePanel();

    void refreshPanel();

    boolean isPanelShowing();

    void setNightMode(boolean isNightMode);

    void setFullScreen(boolean isFullScreen);

    void setBrightness(int brightness);

    void onChapterMarked(BookModel bookModel);

    void onChapterUnmarked(BookModel bookModel);

    void onChapterUpdated(BookModel bookModel);

    void setJumpChapterEnable(final boolean aEnable);
}
