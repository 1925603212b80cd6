/*
 * Keeps an ordered list of menu items for one anchor view and shows them in a single reused
 * PopupWindow. Subclasses supply the item view through createMenuView, bind items in
 * populateMenuView and place the window in showPopup. The constructor builds the view at once, so
 * these hooks run before subclass field initializers. show() updates listeners, binds items, then
 * posts PopupShowRunnable to the anchor. Clicks reach each item's owner, keys go through
 * MenuKeyListener, and closing goes through dismiss() and MenuDismissListener.
 */
package com.melnetro.android.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melnetro.android.DebugSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 基本的PopupWindow菜单
 */
public abstract class BasePopupMenu {

    /**
     * Receives onMenuShowing at the start of show() and onMenuDismissed when the window closes,
     * through MenuDismissListener.
     */
    public interface OnMenuStateListener {
        public void onMenuShowing();

        public void onMenuDismissed();
    }

    public interface OnMenuSetChangedListener {
        public void onMenuSetChanged(MenuItem updatedItem);
    }

    public interface OnMenuItemsUpdateListener {
        public void onItemsUpdated(List<MenuItem> items);
    }

    /**
     * 是否在点击条目后自动关闭菜单
     */
    private boolean dismissOnItemClick = true;

    private final Context mContext;
    private Drawable popupBackground;
    /**
     * Called from show() with the live item list before binding, so it may still add, remove or
     * change items for that showing.
     */
    protected OnMenuItemsUpdateListener itemsUpdateListener;
    protected OnMenuStateListener stateListener;
    /**
     * Read at click time by MenuItemClickDelegate, but copied into each item as its owner when
     * dismissOnItemClick is false, so in that case it must be set before addItem.
     */
    protected MenuItem.OnMenuItemClickListener itemClickListener;
    protected View.OnKeyListener keyListener;
    protected Resources resources;
    protected List<MenuItem> items;
    private MenuView menuView;
    /**
     * 窗口
     */
    protected PopupWindow popupWindow;
    /**
     * 窗口宽高
     */
    private int popupWidth;
    private int popupHeight;
    /**
     * 锚点View
     */
    private View anchorView;

    public BasePopupMenu(View anchorView) {
        this.anchorView = anchorView;
        mContext = this.anchorView.getContext();
        resources = this.anchorView.getResources();
        items = new ArrayList<MenuItem>();
        // Both start as WRAP_CONTENT and are read only when the PopupWindow is first created in
        // show().
        popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Fully transparent, so the look of the window comes from the menu view itself.
        popupBackground = new ColorDrawable(Color.parseColor("#00ffffff"));
        initMenuView(mContext);
    }

    /**
     * 获取锚点布局
     *
     * @return
     */
    public View getAnchorView() {
        return anchorView;
    }

    protected void notifyItemsUpdated(List<MenuItem> items) {
        if (itemsUpdateListener != null) {
            itemsUpdateListener.onItemsUpdated(items);
        }
    }

    protected void initMenuView(Context context) {
        menuView = createMenuView(context);
        // Focus lets the view receive the back and menu key events handled by MenuKeyListener.
        menuView.setFocusable(true);
        menuView.setFocusableInTouchMode(true);
        // updateItem casts the view to this interface, so a view without it is rejected here
        // rather than at the first update.
        if (!(menuView instanceof OnMenuSetChangedListener)) {
            throw new IllegalArgumentException(
                    "The view returned by getMenuView() MUST implement OnMenuSetChangedListener!");
        }
        menuView.setOnKeyListener(new MenuKeyListener(this));
    }

    /**
     * 设置菜单条目更新的监听器
     *
     * @param l
     */
    public void setOnMenuItemsUpdateListener(OnMenuItemsUpdateListener l) {
        itemsUpdateListener = l;
    }

    /**
     * 设置菜单条目点击监听器
     *
     * @param l
     */
    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * 设置菜单宽度
     *
     * @param width
     */
    public void setPopupWidth(int width) {
        popupWidth = width;
    }

    //显示弹出窗口
    protected abstract void showPopup(PopupWindow window);

    //创建菜单布局
    protected abstract MenuView createMenuView(Context context);

    //填充菜单布局
    protected abstract void populateMenuView(MenuView menuView, List<MenuItem> items);

    /**
     * The owner is fixed now. With dismissOnItemClick it is a delegate that may close the menu and
     * then calls whatever itemClickListener is set at click time. Otherwise it is the listener set
     * at this moment, which may be null.
     */
    public MenuItem addItem(MenuItem item) {
        item.setParentMenu(this);
        if (dismissOnItemClick) {
            item.setOwner(new MenuItemClickDelegate(this));
        } else {
            item.setOwner(itemClickListener);
        }
        //Find an appropriate position for the new comer.
        int insertIndex = findInsertPosition(item, items);
        // A negative index means the item has no order or no later item has a larger one, so it
        // goes at the end.
        if (insertIndex >= 0) {
            items.add(insertIndex, item);
        } else {
            items.add(item);
        }
        return item;
    }

    /**
     * Returns the position of the first item whose own index is non-negative and larger than the
     * new one, or -1 to append. With indices [-1, 2, 5] and a new index 3, positions 0 and 1 are
     * passed over and 2 is returned. A negative new index is returned as is, which addItem treats
     * as append. An empty or null list gives -1.
     */
    public static int findInsertPosition(MenuItem item, List<MenuItem> items) {
        int insertIndex = -1;
        if (items != null && !items.isEmpty()) {
            int order = item.getIndex();
            insertIndex = order;
            if (order > -1) {
                insertIndex = -1;
                int index = 0;
                for (MenuItem mi : items) {
                    int orderInGroup = mi.getIndex();
                    if (orderInGroup >= 0) {
                        // This item has a position in the group, so the menu item we are
                        // inserting will go before it.
                        if (orderInGroup > order) {
                            insertIndex = index;
                            break;
                        }
                    }
                    index++;
                }
            }
        }
        return insertIndex;
    }

    /**
     * Linear scan: with duplicate ids the first match wins, and -1 means absent.
     */
    public int findItemPosition(int id) {
        final int SIZE = items.size();
        for (int i = 0; i < SIZE; i++) {
            if (items.get(i).getItemId() == id) {
                return i;
            }
        }
        return -1;
    }

    public MenuItem findItem(int id) {
        int pos = findItemPosition(id);
        return pos > -1 ? items.get(pos) : null;
    }

    /**
     * Only empties this list; the adapter keeps its own copy, so old rows stay until the next
     * show() binds again.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * The item is passed on, but MenuListView redraws all rows regardless.
     */
    public void updateItem(MenuItem updated) {
        ((OnMenuSetChangedListener) menuView).onMenuSetChanged(updated);
    }

    /**
     * Order matters. Listeners may edit items before they are bound, and an open window is closed
     * first. The window is built only once, with the width and height current at that time, so
     * later setPopupWidth calls do not resize it.
     */
    public void show() {
        if (stateListener != null) {
            stateListener.onMenuShowing();
        }
        //update
        notifyItemsUpdated(items);

        populateMenuView(menuView, items);
        dismiss();
        if (popupWindow == null) {
            // A focusable window takes key events and, together with the outside-touch setting,
            // closes on taps outside it.
            popupWindow = new PopupWindow(menuView,
                    popupWidth,
                    popupHeight,
                    true);
            popupWindow.setBackgroundDrawable(popupBackground);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new MenuDismissListener(this));

        }
        if (anchorView == null) {
            if (stateListener != null) {
                stateListener.onMenuDismissed();
            }
        } else {
            // Showing is posted to the anchor's message queue, so showPopup runs later on the UI
            // thread, after this call returns.
            anchorView.post(new PopupShowRunnable(this));
            menuView.postInvalidate();
        }
    }

    /**
     * Exceptions from closing are swallowed and logged only when DebugSwitch.DEBUG is set; a
     * successful close reaches MenuDismissListener.
     */
    public void dismiss() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                if (DebugSwitch.DEBUG) {
                    Log.w("PopupWindow", "Exception", e);
                }
            }
        }
    }

    /**
     * Checks isShowing, so a window that exists but was closed is shown again.
     */
    public void toggle() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

}
