/*
 * Contract between the font and style settings panel and its host. The host supplies the current
 * chapter, the page count, the brightness and whether the menu is showing. It receives each
 * setting change, such as font size, line spacing, background, font, page spacing, page mode and
 * page style. It also receives chapter collect, add, remove and preview requests. A further group
 * of methods converts font sizes to and from progress values and formats them as text.
 */
package com.melnetro.android.reader.business.view;

import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.ReaderStyle;

public interface FontStyleCallback {

    BookModel getCurrentChapter();

    int getPageCount();

    void setTurnPageEnable(boolean isEnabled);

    void onChapterSelected(ReaderStyle style);

    void recordStatistic(String firstAction, String secondAction);

    void saveProgress();

    int fontSizeToProgress(float fontSize);

    int progressToValue(float progress);

    String formatFontSize(float fontSize);

    void refreshSetting();

    void onFontChanged();

    void onPageModeChanged();

    void onPageStyleChanged();

    void onDestroy();

    void onFontSizeChanged(int fontSize);

    void onLineSpacingChanged(int percentage);

    void onBackgroundChanged(int backgroundId);

    void onFontSelected(int fontId);

    void onPageSpaceChanged(int pageSpaceLevel);

    void onChapterCollect(BookModel bookModel);

    void onChapterAdd(BookModel bookModel);

    void onChapterRemove(BookModel bookModel);

    void onChapterPreview(BookModel bookModel);

    boolean isMenuShowing();

    float getBrightness();

    void resetStyle();
}
