/*
 * Shows a small book menu over the reader, in a dialog built with the app's AlertDialog.Builder.
 * The menu has a cover, title and author row plus shelf, share and comment items, styled for day
 * or night mode. Clicks reach onMenuItemClick through MenuClickListener. Each action checks the
 * book fields it needs, hides the dialog and hands the book to the SettingCallback given by
 * setMenuListener. The showing flag is set by show and cleared when MenuDismissListener reports
 * the dismissal, which also asks that callback to hide its setting view. Actions run only after
 * setSettingViewListener has supplied a listener.
 */
package com.melnetro.android.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.core.cache.api.NetImageView;
import com.melnetro.android.reader.api.ReaderSettings;
import com.melnetro.android.reader.business.view.SettingCallback;
import com.melnetro.android.reader.business.view.SettingItemView;
import com.melnetro.android.reader.business.view.SettingListener;
import com.melnetro.android.reader.model.BookModel;
import com.melnetro.android.ui.dialog.AlertDialog;
import com.melnetro.android.utils.CommonUtils;
import com.melnetro.android.utils.NetworkUtils;
import com.melnetro.android.utils.StringUtils;
import com.melnetro.android.utils.ToastUtils;

public class ReaderMenuDialog {

    private Activity mActivity;
    private AlertDialog.Builder dialog;      // 阅读器菜单
    private TitleMenuView menuView;          //阅读器菜单view
    private BookModel bookInfo;
    /**
     * True from show until the dismiss listener fires. hide only asks the dialog to dismiss, so
     * the flag follows the dismiss callback, not the call.
     */
    private boolean showing;
    /**
     * Used only as a gate in onMenuItemClick. No action runs while this is null.
     */
    private SettingListener settingListener;
    private SettingCallback menuListener;

    public ReaderMenuDialog(Activity activity,BookModel book) {
        mActivity = activity;
        bookInfo = book;
    }

    /**
     * Decides by the showing flag, not by asking the dialog.
     */
    public void toggle() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The builder is made once, with a fixed 230dp width and the dismiss listener, and the menu
     * view is also made once. Every call then rebinds the book and reapplies night mode and the
     * matching rounded background before showing, so a theme change between openings is picked up.
     */
    private void show() {
        showing = true;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mActivity)
                    .setShowTitle(false)
                    .setShowBottomLine(false)
                    .setWidth(CommonUtils.dpToPx(mActivity,230))
                    .setOnDismissListener(new MenuDismissListener(this));
        }
        boolean nightMode = ReaderSettings.getInstance(mActivity).isNightMode();
        if (menuView == null) {
            menuView = new TitleMenuView(mActivity);
        }
        menuView.bindData(bookInfo, nightMode);
        Resources res = mActivity.getResources();
        dialog.setNightMode(nightMode)
                .setContentView(menuView)
                .setBackground(nightMode ? res.getDrawable(R.drawable.dialog_reader_bg_corner_night_shape):res.getDrawable(R.drawable.dialog_reader_bg_corner_shape)).show2();
    }

    /**
     * Called by MenuDismissListener. It clears the flag so toggle opens the menu next time, and
     * asks the callback, if set, to hide its setting view.
     */
    final void onDialogDismissed() {
        showing = false;
        if (menuListener != null) {
            menuListener.hideSettingView();
        }
    }

    public void setSettingViewListener(SettingListener settingViewListener) {
        settingListener = settingViewListener;
    }

    public void setMenuListener(SettingCallback menuListener) {
        this.menuListener = menuListener;
    }


    public boolean isShowing() {
        return showing;
    }

    /**
     * An inner class so it can reach the outer dialog through owner. Its item views are
     * package-visible for MenuClickListener's reference checks.
     */
    class TitleMenuView extends LinearLayout {

        final ReaderMenuDialog owner = ReaderMenuDialog.this;
        private NetImageView coverImage;
        private TextView bookNameView;
        private TextView authorView;
        SettingItemView shelfItem;
        SettingItemView shareItem;
        SettingItemView commentItem;
        private Context mContext;
        LinearLayout coverLayout;
        /**
         * One listener is shared by all four clickable views; it tells them apart by reference.
         */
        View.OnClickListener itemClickListener = new MenuClickListener(this);

        public TitleMenuView(Context context) {
            this(context, null);
        }

        public TitleMenuView(Context context, AttributeSet attrs) {
            this(context, attrs, -1);
        }

        public TitleMenuView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews(context);
        }

        private void initViews(Context context) {
            mContext = context;
            setOrientation(VERTICAL);
            LayoutInflater.from(mContext).inflate(R.layout.reader_title_menu, this);
            coverLayout = (LinearLayout) findViewById(R.id.book_cover_ll);
            coverLayout.setBackgroundResource(R.drawable.bg_common_item_selector);
            coverImage = (NetImageView) findViewById(R.id.book_cover_image);
            bookNameView = (TextView) findViewById(R.id.book_name_text);
            authorView = (TextView) findViewById(R.id.book_author_text);
            shelfItem = (SettingItemView) findViewById(R.id.siv_jumpShelf);
            shareItem = (SettingItemView) findViewById(R.id.siv_doShare);
            commentItem = (SettingItemView) findViewById(R.id.siv_addComment);
            int dp5= CommonUtils.dpToPx(mContext,5);
            shelfItem.setTextTopMargin(dp5);
            shareItem.setTextTopMargin(dp5);
            commentItem.setTextTopMargin(dp5);

            coverLayout.setOnClickListener(itemClickListener);
            shelfItem.setOnClickListener(itemClickListener);
            shareItem.setOnClickListener(itemClickListener);
            commentItem.setOnClickListener(itemClickListener);
        }

        /**
         * A null cover key, title or author falls back to an empty string through getOrDefault.
         * Night mode swaps the text colors and item icons and lays a shade filter over the cover;
         * day mode sets that filter to transparent.
         */
        public void bindData(BookModel model, boolean isNight) {
            coverImage.setDefaultImage(R.drawable.img_bookmark_def);
            coverImage.setImageUrl(StringUtils.getOrDefault(model.getBookKey(), ""));
            bookNameView.setText(StringUtils.getOrDefault(model.getBookTitle(), ""));
            authorView.setText(StringUtils.getOrDefault(model.getAuthor(), ""));
            Resources res = mContext.getResources();
            bookNameView.setTextColor(isNight ? res.getColor(R.color.reader_textcolor_n_night)
                    : res.getColor(R.color.reader_textcolor_n_day));
            authorView.setTextColor(isNight ? res.getColor(R.color.reader_title_menu_author_dark)
                    : res.getColor(R.color.reader_title_menu_author_day));
            coverImage.setColorFilter(isNight ? res.getColor(R.color.reader_title_menu_shade_color_dark) : res.getColor(R.color.transparent));
            shelfItem.setItem(isNight ? R.drawable.reader_jump_shelf_selector_night : R.drawable.reader_jump_shelf_selector_day, R.string.reader_title_menu_bookshelf);
            shareItem.setItem(isNight ? R.drawable.reader_share_selector_night : R.drawable.reader_share_selector_day, R.string.reader_title_menu_share);
            commentItem.setItem(isNight ? R.drawable.reader_comment_selector_night : R.drawable.reader_comment_selector_day, R.string.reader_title_menu_comment);
        }

    }

    /**
     * Dismisses the dialog only if show has built it.
     */
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // index 与 MenuClickListener 中各菜单项的序号对应
    final void onMenuItemClick(int index) {
        // A click before the first show, or while no setting listener or book is set, is dropped.
        // Unknown indexes fall through to no action.
        if (settingListener != null && bookInfo != null && dialog != null) {
            switch (index) {
                case 1:
                    addToShelf(bookInfo);
                    break;
                case 2:
                    jumpToBookshelf();
                    break;
                case 3:
                    addComment(bookInfo);
                    break;
                case 4:
                    shareBook(bookInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the menu, opens MainActivity on the bookshelf tab and records the click. It is the
     * only action that checks no book fields.
     */
    private void jumpToBookshelf() {
        hide();
        MainActivity.startWithTab(mActivity, "tag_bookshelf");
        Statistics.trackClick("382", "4");
    }

    /**
     * Needs a non-empty book id and book state, the state checked as text through String.valueOf.
     * On failure, checkFieldsNotEmpty has already shown an error toast and the menu stays open. On
     * success the menu hides and the book goes to onChapterUnmarked.
     */
    private void addToShelf(BookModel model) {
        boolean fill = checkFieldsNotEmpty(model.getBookId(), String.valueOf(model.getBookState()));
        if (fill) {
            hide();
            if (menuListener != null) {
                menuListener.onChapterUnmarked(model);
            }
        }
    }

    /**
     * Returns false at the first null or empty value, after showing one common error toast. A null
     * or zero-length array passes. Example: ("12", "") toasts once and returns false.
     */
    private static boolean checkFieldsNotEmpty(String... values) {
        if (values != null) {
            int size = values.length;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    if (TextUtils.isEmpty(values[i])) {
                        ToastUtils.show(R.string.common_error);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Needs id, title and author. On success it hides the menu and passes the book to
     * onChapterMarked.
     */
    private void shareBook(BookModel model) {
        boolean fillBookInfo = checkFieldsNotEmpty(model.getBookId(), model.getBookTitle(), model.getAuthor());
        if (fillBookInfo) {
            hide();
            if (menuListener != null) {
                menuListener.onChapterMarked(model);
            }
        }
    }

    private void addComment(BookModel model) {
        // The network check comes first: when offline it shows a toast and leaves the menu open
        // without validating anything. Only then are id and title checked, and on success the menu
        // hides and onChapterUpdated is called.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
        } else {
            boolean filledBookInfo = checkFieldsNotEmpty(model.getBookId(), model.getBookTitle());
            if (filledBookInfo) {
                hide();
                if (menuListener != null) {
                    menuListener.onChapterUpdated(model);
                }
            }
        }
    }

}
