/*
 * Bridges the reader's settings and menu UI to the rest of the app. As a SettingListener it turns
 * each callback into ReaderController calls, ReaderSettings writes, Statistics click tracking, or
 * Activity launches such as detail, comment, settings and share. One ReaderMenuDialog is created
 * lazily on the first onChapterCollect that passes its check. That dialog is reused, gets this
 * presenter as its setting listener, and is released in onDestroy. Many callbacks forward to
 * controller methods with different names, so check ReaderPresenter for the model call that
 * actually runs.
 */
package com.melnetro.android.reader.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnetro.android.R;
import com.melnetro.android.app.ActivityUtils;
import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.external.share.ShareAgent;
import com.melnetro.android.features.bookdetail.BookDetailActivity;
import com.melnetro.android.features.comment.BookCommentEditActivity;
import com.melnetro.android.features.comment.CommentInfo;
import com.melnetro.android.reader.activity.ReaderSettingActivity;
import com.melnetro.android.reader.api.ReaderController;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.view.CatalogViewListener;
import com.melnetro.android.reader.business.view.SettingListener;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.reader.model.PendingState;
import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.reader.util.ReaderUtils;
import com.melnetro.android.reader.view.ReaderMenuDialog;

import java.util.HashMap;
import java.util.Map;

public class ReaderMenuPresenter implements SettingListener {
    public Activity activity;
    /**
     * Null until getOrCreateMenuDialog first runs; after that the same instance is reused.
     */
    private ReaderMenuDialog menuDialog;
    private ReaderController readerController;
    public CatalogViewListener catalogListener;
    private SettingCallback settingCallback;

    public ReaderMenuPresenter(Activity activity, CatalogViewListener catalogListener,
                               ReaderController readerController, SettingCallback settingCallback) {
        this.activity = activity;
        this.catalogListener = catalogListener;
        this.readerController = readerController;
        this.settingCallback = settingCallback;
    }

    @Override
    public void onFontChanged() {
        // The host activity is closed when present, and the click is tracked either way.
        if (activity != null) {
            activity.finish();
        }

        Statistics.trackClick("382", "5");
    }

    @Override
    public void onPageModeChanged() {
        if (catalogListener != null) {
            // The catalog listener is optional, so the call is null-checked.
            catalogListener.onCatalogError();
        }
    }

    @Override
    public void onPageStyleChanged() {
        // activity must be non-null here. The settings screen starts with request code 0, and the
        // slide animation follows the start.
        Intent intent = new Intent(activity, ReaderSettingActivity.class);
        activity.startActivityForResult(intent, 0);
        ActivityUtils.slideInRightAnimation();
    }

    @Override
    public void onBackgroundChanged(int position) {
        // The position is passed to openChapter together with the activity.
        readerController.openChapter(activity, position);
    }

    @Override
    public void onFontSizeChanged(int position) {
        readerController.setPageIndex(position);
    }

    @Override
    public void onFontSelected(int position) {
        // The position is saved as the column gap and tracked as page_turn. Then a PendingState
        // flagged pendingChapter is pushed, which ReaderPresenter forwards to
        // readerModel.setReadState.
        ReaderSettings.getInstance(activity).setColumnGap(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_turn", String.valueOf(position));
        Statistics.trackClickWithParams("382", "20", params);
        PendingState pendingChapter = new PendingState();
        pendingChapter.setPendingChapter(true);
        readerController.setBookData(pendingChapter);
    }

    @Override
    public void onPageSpaceChanged(int position) {
        // One position value is saved as the style and tracked as space_style. It is also passed
        // to setChapterIndex, which ReaderPresenter forwards to readerModel.setBrightness.
        ReaderSettings.getInstance(activity).setStyle(position);

        Map<String, String> params = new HashMap<String, String>();
        params.put("space_style", String.valueOf(position));
        Statistics.trackClickWithParams("382", "35", params);

        readerController.setChapterIndex(position);
    }

    @Override
    public void onChapterSelected(ReaderStyle item) {
        readerController.setPageStyle(item);
    }

    @Override
    public void recordStatistic(String source, String flag) {
        // An empty source skips everything, including tracking. Flag "-1" adds an extra click
        // before the value is forwarded to setPageText.
        if (!TextUtils.isEmpty(source)) {
            if ("-1".equals(flag)) {
                Statistics.trackClick("382", "36");
            }
            readerController.setPageText(source, flag);
        }
    }

    @Override
    public void resetStyle() {
        // In ReaderPresenter, hideMenu calls readerModel.nextChapter.
        readerController.hideMenu();
    }

    @Override
    public void refreshSetting() {
        // In ReaderPresenter, showMenu calls readerModel.prevChapter.
        readerController.showMenu();
    }

    @Override
    public int fontSizeToProgress(float progress) {
        // ReaderPresenter.progressToPage also jumps to the computed index, so this conversion
        // moves the reader as a side effect.
        return readerController.progressToPage(progress);
    }

    @Override
    public String formatFontSize(float progress) {
        return readerController.progressToText(progress);
    }

    @Override
    public float getBrightness() {
        // Returns the controller's reading progress; see ReaderPresenter.getProgress for how it is
        // computed.
        return readerController.getProgress();
    }

    @Override
    public void onLineSpacingChanged(int index) {
        // In ReaderPresenter this index becomes a jumpToChapterIndex call.
        readerController.setBrightnessLevel(index);
    }

    @Override
    public int getPageCount() {
        // ReaderPresenter answers with the current page index, not a total.
        return readerController.getPageCount();

    }

    @Override
    public int progressToValue(float progress) {
        return readerController.progressToIndex(progress);
    }


    @Override
    public BookModel getCurrentChapter() {
        return readerController.getCurrentChapter();
    }

    @Override
    public void saveProgress() {
        // Progress is saved before the catalog is notified through onThemeChanged.
        readerController.saveProgress();
        if (catalogListener != null) {
            catalogListener.onThemeChanged();
        }
    }

    @Override
    public void onChapterCollect(BookModel book) {
        // The dialog toggles when there is no callback or the callback reports the panel showing;
        // otherwise nothing happens.
        if (settingCallback == null || settingCallback.isPanelShowing()) {
            ReaderMenuDialog dialog = getOrCreateMenuDialog(book);
            dialog.toggle();
        }
    }

    private ReaderMenuDialog getOrCreateMenuDialog(BookModel book) {
        if (menuDialog == null) {
            // Only the first call's book is used. Later calls return the existing dialog and
            // ignore their book argument.
            menuDialog = new ReaderMenuDialog(activity, book);
            menuDialog.setMenuListener(settingCallback);
            menuDialog.setSettingViewListener(this);
        }
        return menuDialog;
    }

    @Override
    public void setTurnPageEnable(boolean enabled) {
        // Enabling leaves fullscreen and restores the system UI; disabling goes fullscreen and
        // dims it. The texture flag is forwarded in both cases.
        Window window = activity.getWindow();
        if (enabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            clearSystemUiLowProfile();
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setSystemUiLowProfile();
        }
        readerController.setTextureEnabled(enabled);
    }

    @Override
    public void onChapterAdd(BookModel book) {
        // The book state is passed to the detail screen as a string.
        BookDetailActivity.start(activity, book.getBookId(), String.valueOf(book.getBookState()));
        Statistics.trackClick("382", "32");
    }

    @Override
    public void onChapterRemove(BookModel bookModel) {
        CommentInfo comment = new CommentInfo();
        comment.setBookId(bookModel.getBookId());
        comment.setBookName(bookModel.getBookTitle());
        comment.setAuthorName(bookModel.getAuthor());
        comment.setSource("14");
        BookCommentEditActivity.start(activity, comment);
    }

    @Override
    public void onChapterPreview(BookModel bookModel) {
        // The book key is used as the share image URL.
        String curPageUrl = bookModel.getBookKey();
        ShareAgent agent = new ShareAgent(activity, "3");
        agent.withImageUrl(curPageUrl).withTitle(bookModel.getBookTitle())
                .withTargetUrl(
                        ApiUrls.getShareBookDetailUrl(bookModel.getBookId(),
                                String.valueOf(bookModel.getBookState())))
                .withText(activity.getResources().getString(R.string.share_text))
                .withNightMode(ReaderSettings.getInstance(activity).isNightMode()).share();
    }

    @Override
    public void onDestroy() {
        if (menuDialog != null) {
            // The dialog may never have been created, so it is null-checked.
            menuDialog.onDestroy();
        }
    }

    @Override
    public boolean isMenuShowing() {
        // ReaderPresenter answers this from readerModel.isPaused.
        return readerController.isMenuShowing();
    }

    /**
     * 弱化系统状态栏
     */
    private void setSystemUiLowProfile() {
        // System UI visibility changes only when getReaderMode returns 2. Otherwise only the
        // window flag set by the caller applies.
        if (2 == ReaderUtils.getReaderMode(activity)) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * 恢复系统状态栏显示
     */
    private void clearSystemUiLowProfile() {
        // Same mode check as setSystemUiLowProfile, so the two stay symmetric.
        if (2 == ReaderUtils.getReaderMode(activity)) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
