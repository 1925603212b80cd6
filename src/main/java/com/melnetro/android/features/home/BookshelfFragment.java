/*
 * Shows the user's bookshelf and ties its layout to the action bar, the home tab bar, a lazily
 * built "more" menu and the download service. createView sets up the action bar, starts the layout
 * and registers a download observer, which onDestroy removes. BookShelfLayout reports selection,
 * emptiness and loading back through its listener methods. Edit mode is entered only when the
 * shelf holds bookmarks and the fragment is resumed; while editing, the tab bar is hidden and the
 * action bar shows the selected count. The menu's item ids 1 to 4 are dispatched by onMenuAction.
 */
package com.melnetro.android.features.home;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetro.android.R;
import com.melnetro.android.activity.MainActivity;
import com.melnetro.android.app.ActionBar;
import com.melnetro.android.app.EditableActivity;
import com.melnetro.android.app.HomeTabHostActivity;
import com.melnetro.android.core.a.b.statistics.Statistics;
import com.melnetro.android.features.bookdownload.BookDownloadApi;
import com.melnetro.android.features.bookdownload.BookDownloadStateInfo;
import com.melnetro.android.features.bookdownload.DownloadObserver;
import com.melnetro.android.features.bookshelf.ui.BookShelfLayout;
import com.melnetro.android.features.bookshelf.ui.BookShelfMenu;
import com.melnetro.android.features.developer.DevelopMainActivity;
import com.melnetro.android.features.search.BookSearchActivity;
import com.melnetro.android.ui.menu.MenuItem;

public class BookshelfFragment extends EditableActivity implements BookShelfLayout.BookShelfListener {

    /**
     * Set in showMoreMenu and cleared 250 ms later by ResetMenuFlagTask, which writes it directly,
     * so it stays package-private; read through isMenuShowing.
     */
    boolean menuShowing = false;

    /**
     * Built on first use by getMenu, so it is null until the menu is shown or toggled.
     */
    private BookShelfMenu actionMenu;

    /**
     * Item id 1; its icon is swapped by updateMoreIcon while the menu is open.
     */
    private MenuItem moreMenuItem;

    private class BookDownloadListener implements DownloadObserver {

        /**
         * Ignores changes that arrive before the layout exists.
         */
        @Override
        public void onDownloadStateChanged(String bookId, BookDownloadStateInfo downloadInfo) {
            if (bookshelfView != null) {
                bookshelfView.onDownloadChanged(bookId, downloadInfo);
            }
        }
    }

    /**
     * Kept in a field so the same instance goes to addObserver and removeObserver.
     */
    private DownloadObserver downloadListener = new BookDownloadListener();

    @Override
    public View createView(ViewGroup container, Bundle savedInstanceState) {
        setContentViewFullScreen(false);
        View view = super.createView(container, savedInstanceState);
        ActionBar actionBar = getBdActionBar();
        if (actionBar != null) {
            actionBar.setLeftZoneVisible(true);
            actionBar.setTitle(R.string.bookshelf_title);
            // The left zone opens search through SearchClickListener.
            actionBar.setLeftZoneImageSrc(R.drawable.icon_writer_label_search);
            actionBar.setLeftZoneOnClickListener(new SearchClickListener(this));
        }
        // The layout comes from onCreateView; the null check covers the case where it was not
        // built.
        if (bookshelfView != null) {
            bookshelfView.onCreate();
        }
        // Paired with removeObserver in onDestroy.
        BookDownloadApi.getInstance().addObserver(downloadListener);
        return view;
    }


    private BookShelfLayout bookshelfView;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bookshelfView = new BookShelfLayout(getContext());
        bookshelfView.setOnBookShelfListener(this);
        Resources res = getResources();
        if (res != null) {
            bookshelfView.setBackgroundColor(res.getColor(R.color.color_window));
        }
        return bookshelfView;
    }

    @Override
    public void onCreateOptionsMenuItems(ActionBar bar) {
        super.onCreateOptionsMenuItems(bar);
        // Id 1 is what onOptionsMenuItemSelected matches to open the menu.
        moreMenuItem = new MenuItem(getContext(), 1, "更多", R.drawable.img_action_bar_more);
        moreMenuItem.setCheckedState(true);
        moreMenuItem.setCustomViewFlag(false);
        bar.addMenuItem(moreMenuItem);
    }

    @Override
    protected void onEditModeChanged(boolean isEditable) {
        if (bookshelfView != null) {
            bookshelfView.setEditMode(isEditable);
        }
        // The select-all title gets false when every book is selected and true otherwise, e.g. 3
        // of 3 selected passes false.
        if (isEditable) {
            boolean selectAll = (bookshelfView != null && bookshelfView.isAllSelected());
            if (selectAll) {
                updateSelectAllTitle(false);
            } else {
                updateSelectAllTitle(true);
            }
        }
        Activity activity = getActivity();
        // Only a HomeTabHostActivity host has a tab bar, which is hidden for the whole time
        // editing lasts.
        if (activity instanceof HomeTabHostActivity) {
            HomeTabHostActivity tabhost = (HomeTabHostActivity) activity;
            if (isEditable) {
                tabhost.setTabBarShown(false);
            } else {
                tabhost.setTabBarShown(true);
            }
        }
    }


    @Override
    public void onSelectAllChanged(boolean selected) {
        super.onSelectAllChanged(selected);
        if (bookshelfView != null) {
            if (selected) {
                bookshelfView.selectAll();
            } else {
                bookshelfView.clearSelection();
            }
        }
        // Refreshes the selected-count title and the delete button after the bulk change.
        onDataChanged();
        // Each selection state logs its own click id.
        if (selected) {
            Statistics.trackClick("378", "3008");
        } else {
            Statistics.trackClick("378", "3009");
        }
    }

    @Override
    public void onOptionsMenuItemSelected(MenuItem item) {
        super.onOptionsMenuItemSelected(item);
        if (item.getItemId() == 1) {
            showMoreMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bookshelfView != null) {
            bookshelfView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bookshelfView != null) {
            bookshelfView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bookshelfView != null) {
            bookshelfView.onDestroy();
        }
        BookDownloadApi.getInstance().removeObserver(downloadListener);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes an open menu and consumes the key; otherwise it falls through to the base
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BookShelfMenu bookMenu = actionMenu;
            if (bookMenu != null && bookMenu.isShowing()) {
                bookMenu.hide();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            BookshelfFragment fragment = this;
            // The menu key toggles the menu only outside edit mode, and is consumed only when
            // toggle reports true.
            if (!fragment.isEditable()) {
                if (fragment.getMenu().toggle()) {
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onEditModeRequested() {
        boolean hit = saveBookmarksIfAny();
        if (hit) {
            Statistics.trackClick("378", "3006");
        }
    }

    /**
     * Despite its name, this enters edit mode when the shelf has at least one bookmark and the
     * fragment is resumed, then refreshes the title; returns whether that happened. Used by
     * onEditModeRequested and menu action 1.
     */
    private boolean saveBookmarksIfAny() {
        boolean hit = false;
        if (bookshelfView != null && bookshelfView.getBookMarksCount() > 0) {
            if (isResumed()) {
                enterEditMode();
                onDataChanged();
                hit = true;
            }
        }
        return hit;
    }

    @Override
    public void onSelectionChanged() {
        // Selection callbacks outside edit mode are ignored.
        if (isEditable()) {
            boolean selected = (bookshelfView != null && bookshelfView.isAllSelected());
            if (selected) {
                updateSelectAllTitle(false);
            } else {
                updateSelectAllTitle(true);
            }
            onDataChanged();
        }
    }

    @Override
    public void onEmpty() {
        // Leaving edit mode when the shelf empties also restores the tab bar via
        // onEditModeChanged, if the edit base reports the change there.
        exitEditMode();
    }

    @Override
    public void onAddBookRequested() {
        Activity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity main = (MainActivity) activity;
            main.showBookstore();
        }
    }

    @Override
    public void onLoadingChanged(String message, boolean loading) {
        if (loading) {
            showLoadingDialog(message);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onEditCanceled() {
        super.onEditCanceled();
        Statistics.trackClick("378", "3007");
    }

    @Override
    public void onDataChanged() {
        // count stays 0 without a layout, which leaves the first button disabled.
        int count = 0;
        if (bookshelfView != null) {
            count = bookshelfView.getSelectedCount();
        }
        Resources res = getResources();
        if (res != null) {
            // Example: 2 selected books format the count resource with 2 and enable the first
            // button; 0 disables it.
            String title = res.getString(R.string.bookshelf_selected_book_count, count);
            setContextTitle(title);
        }
        setFirstButtonEnabled(count > 0);
    }

    public void onTabSingleClicked() {
        if (bookshelfView != null) {
            bookshelfView.scrollToTop();
        }
    }

    @Override
    public void onActionButtonClicked(View v) {
        super.onActionButtonClicked(v);
        if (bookshelfView != null) {
            bookshelfView.showDeleteDialog();
        }
        Statistics.trackClick("378", "3010");
    }

    /**
     * Called by SearchClickListener from the action bar's left zone.
     */
    final void openSearch() {
        BookSearchActivity.start(getContext(), null, "shelf");

    }

    private void showMoreMenu() {
        // Does nothing unless resumed. The flag is cleared by a task posted on the layout 250 ms
        // later.
        if (isResumed()) {
            Statistics.trackClick("378", "3002");
            menuShowing = true;
            getMenu().show();
            bookshelfView.postDelayed(new ResetMenuFlagTask(this), 250);
        }
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Builds the menu once, anchors it to the action bar, and routes item clicks to onMenuAction
     * and visibility changes to updateMoreIcon.
     */
    private BookShelfMenu getMenu() {
        if (actionMenu == null) {
            actionMenu = new BookShelfMenu(getActivity());
            actionMenu.setAttachToView(getBdActionBar());
            actionMenu.setOnMenuItemClickListener(new BookshelfMenuClickListener(this));
            actionMenu.setOnMenuVisibilityChangedListener(new BookshelfMenuVisibilityListener(this));
        }
        return actionMenu;
    }


    final void updateMoreIcon(boolean selected) {
        ActionBar bar = getBdActionBar();
        if (bar != null) {
            MenuItem item = moreMenuItem;
            if (item != null) {
                Resources res = getResources();
                // An open menu shows the close icon and a hidden one shows the more icon;
                // updateMenuItem pushes the change to the bar.
                if (selected) {
                    if (res != null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.img_bookshelf_menu_close);
                        item.setIcon(drawable);
                    }
                } else {
                    if (res != null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.img_action_bar_more);
                        item.setIcon(drawable);
                    }
                }
                bar.updateMenuItem(item);
            }
        }
    }

    /**
     * Action ids come from BookShelfMenu: 1 tries edit mode, 2 checks for book updates, 3 opens
     * the bookstore, 4 opens the developer screen; other ids do nothing.
     */
    final void onMenuAction(int action) {
        if (action == 1) {
            // The click is logged only if edit mode was actually entered.
            boolean hit = saveBookmarksIfAny();
            if (hit) {
                Statistics.trackClick("378", "3003");
            }
        } else if (action == 2) {
            if (bookshelfView != null) {
                bookshelfView.checkBookUpdate(false);
            }
            Statistics.trackClick("378", "3004");
        } else if (action == 3) {
            Activity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity main = (MainActivity) activity;
                main.showBookstore();
            }
            Statistics.trackClick("378", "3005");
        } else if (action == 4) {
            DevelopMainActivity.launch(getActivity());
        }
    }

    /**
     * Hides an open menu and, when editing, closes the delete dialog and leaves edit mode through
     * onEmpty.
     */
    public void cancelEdit() {
        BookShelfMenu bookMenu = actionMenu;
        if (bookMenu != null && bookMenu.isShowing()) {
            bookMenu.hide();
        }
        if (isEditable()) {
            bookshelfView.dismissDeleteDialog();
            onEmpty();
        }
    }
}
