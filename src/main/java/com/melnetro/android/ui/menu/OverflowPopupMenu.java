/*
 * Places the menu by a gravity and offsets relative to the anchor's window, with a fixed width
 * from the overflow_menu_width dimension. Items are bound by handing them to the menu view, and
 * subclasses only create that view through createMenuView2.
 */
package com.melnetro.android.ui.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.melnetro.android.lib.R;

import java.util.List;

public abstract class OverflowPopupMenu<T extends MenuView> extends BasePopupMenu {

    /**
     * 弹出窗位置与偏移量
     */
    private int gravity, anchorX, anchorY;

    /**
     * 菜单布局
     */
    private T menuView2;


    public OverflowPopupMenu(View anchor) {
        super(anchor);
        // Set after the base constructor but before any show(), so it is used when the window is
        // first created.
        setPopupWidth(anchor.getResources().getDimensionPixelSize(
                R.dimen.overflow_menu_width));
    }

    protected abstract T createMenuView2(Context context);

    @Override
    protected MenuView createMenuView(Context context) {
        // Runs during the base constructor, so subclass fields are not yet initialized when
        // createMenuView2 is called.
        menuView2 = createMenuView2(context);
        return menuView2;
    }

    public void setLocation(int gravity, int anchorX, int anchorY) {
        this.gravity = gravity;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    @Override
    protected void populateMenuView(MenuView menuView, List<MenuItem> items) {
        menuView.bindItems(items);
    }

    /**
     * 显示PopupWindow
     *
     * @param window
     */
    @Override
    protected void showPopup(PopupWindow window) {
        window.showAtLocation(
                getAnchorView(),
                gravity,
                anchorX,
                anchorY);
        // The animation style is applied after showing and refreshed with update, where -1 keeps
        // the current width and height.
        if (window.isShowing()) {
            window.setAnimationStyle(R.style.menu_anim_style);
            window.update(anchorX, anchorY, -1, -1, true);
        }
    }
}
