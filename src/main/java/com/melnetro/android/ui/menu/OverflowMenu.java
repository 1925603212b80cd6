/*
 * Concrete overflow menu using a MenuListView, placed by default at the top right of the anchor's
 * window with no offset, and switchable between day and night styles.
 */
package com.melnetro.android.ui.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class OverflowMenu extends OverflowPopupMenu {


    @Override
    protected MenuView createMenuView2(Context context) {
        return createOverflowMenuView(context);
    }

    public OverflowMenu(View anchor) {
        super(anchor);
        setLocation(Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    private boolean nightMode = false;
    private MenuListView menuView3;


    protected MenuListView createOverflowMenuView(Context context) {
        // Runs from the base constructor, before this class's field initializers, so nightMode is
        // still false and the view starts in day mode.
        menuView3 = new MenuListView(context);
        menuView3.setNightMode(nightMode);
        return menuView3;
    }

    /**
     * 设置是否采用夜间模式渲染
     *
     * @param nightMode true:夜间模式，false:日间模式
     */
    public void setNightMode(boolean nightMode) {
        // Stored for a view created later and applied at once to the current view.
        this.nightMode = nightMode;

        // 设置OverflowMenuView的边框的资源
        if (null != menuView3) {
            menuView3.setNightMode(nightMode);
        }
    }

}
