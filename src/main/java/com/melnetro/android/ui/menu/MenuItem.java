/*
 * Holds one menu entry's id, order, title, icons, flags and click owner. BasePopupMenu.addItem
 * sets the parent menu and owner and places the item by its index. MenuItemAdapter reads the
 * title, enabled and checked state and the day or night icon. MenuListView calls the owner on
 * click. Icons may be given as drawables or as a pending resource id that is loaded on first
 * request.
 */
package com.melnetro.android.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MenuItem {

    public interface OnMenuItemClickListener {
        public void onMenuItemClick(MenuItem item);
    }

    private BasePopupMenu parentMenu;
    private int actionFlags;
    /**
     * 默认颜色图标
     */
    protected Drawable icon;
    protected int iconResId;
    protected int iconResIdPending;
    /**
     * 夜间模式颜色图标
     */
    protected Drawable iconAlt;
    protected int iconResIdAlt;
    protected CharSequence title;
    protected int iconFlags;
    protected boolean enabled;
    protected boolean checked;
    protected boolean checkable;
    protected boolean closesMenuOnClick;
    protected boolean visible;
    protected final int mId; // item ID.
    /**
     * Starts at -1 in every constructor and has no setter here; -1 makes findInsertPosition append
     * the item.
     */
    protected int mIndex; // item order.
    protected Context mContext;
    /**
     * Called by MenuListView.dispatchItemClick. BasePopupMenu.addItem sets it either to a
     * dismissing delegate or to the menu's click listener.
     */
    protected OnMenuItemClickListener owner;
    /**
     * Separate from checked, which is what MenuItemAdapter uses for the selection mark.
     */
    protected boolean checkedState = false;//用于表示选中的状态
    private boolean customViewFlag = false;//用于标示菜单Item是否使用了自定的View

    /**
     * Stores the given view as the custom view returned by getCustomView; the title stays null.
     */
    public MenuItem(Context context, int id, View view) {
        mIndex = -1;
        enabled = true;
        visible = true;
        checked = false;
        checkable = false;
        iconResIdPending = 0;
        iconResIdAlt = 0;
        iconFlags = 0;
        closesMenuOnClick = true;
        mContext = context;
        mId = id;
        customView = view;
    }

    public MenuItem(Context context, int id, CharSequence title) {
        mIndex = -1;
        enabled = true;
        visible = true;
        checked = false;
        checkable = false;
        iconResIdPending = 0;
        iconResIdAlt = 0;
        iconFlags = 0;
        closesMenuOnClick = true;
        mContext = context;
        mId = id;
        this.title = title;
    }

    /**
     * The resource id is only stored as pending; the drawable is loaded on the first getIcon call.
     */
    public MenuItem(Context context, int id, CharSequence title, int iconRes) {
        mIndex = -1;
        enabled = true;
        visible = true;
        checked = false;
        checkable = false;
        iconResIdPending = 0;
        iconResIdAlt = 0;
        iconFlags = 0;
        closesMenuOnClick = true;
        mContext = context;
        mId = id;
        this.title = title;
        iconResIdPending = iconRes;
    }

    public MenuItem(Context context, int id, CharSequence title,
                    Drawable icon, Drawable alt) {
        mIndex = -1;
        enabled = true;
        visible = true;
        checked = false;
        checkable = false;
        iconResIdPending = 0;
        iconResIdAlt = 0;
        iconFlags = 0;
        closesMenuOnClick = true;
        mContext = context;
        mId = id;
        this.title = title;
        this.icon = icon;
        iconAlt = alt;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setParentMenu(BasePopupMenu menu) {
        parentMenu = menu;
    }

    public int getItemId() {
        return mId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean closesMenuOnClick() {
        return closesMenuOnClick;
    }

    /**
     * 获取图标
     */
    public Drawable getIcon() {
        // Lazy load: a pending id is resolved once, cached in icon and cleared, so later calls
        // return the cached drawable. With neither set it returns null.
        if (icon != null) {
            return icon;
        }
        if (iconResIdPending != 0) {
            icon = mContext.getResources().getDrawable(iconResIdPending);
            iconResIdPending = 0;
            return icon;
        }
        return null;
    }

    /**
     * 设置图标
     */
    public MenuItem setIcon(Drawable icon) {
        // Clearing the pending id keeps getIcon from later replacing this drawable.
        iconResIdPending = 0;
        this.icon = icon;
        return this;
    }

    public MenuItem setIconResId(int resId) {
        // Dropping the cached drawable makes the next getIcon load this resource.
        icon = null;
        iconResIdPending = resId;
        return this;
    }

    /**
     * 获取备用图标
     */
    public Drawable getIconAlt() {
        // Same lazy rule as getIcon, using the night-mode icon fields.
        if (iconAlt != null) {
            return iconAlt;
        }

        if (iconResIdAlt != 0) {
            iconAlt = mContext.getResources().getDrawable(iconResIdAlt);
            iconResIdAlt = 0;
            return iconAlt;
        }
        return null;
    }

    public void setIconFlags(int flags) {
        iconFlags = flags;
    }

    public int getIconFlags() {
        return iconFlags;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getActionFlags() {
        return actionFlags;
    }

    public MenuItem setActionFlags(int actionEnumShowAsAction) {
        actionFlags = actionEnumShowAsAction;
        return this;
    }

    public void setOwner(OnMenuItemClickListener owner) {
        this.owner = owner;

    }

    public OnMenuItemClickListener getOwner() {
        return owner;
    }

    /**
     * 设置是否选中
     *
     * @param sta
     */
    public MenuItem setCheckedState(boolean sta) {
        checkedState = sta;
        return this;
    }

    public boolean isCheckedState() {
        return checkedState;
    }

    /**
     * view is set from outside through setView, while customView is set only by the View
     * constructor.
     */
    private View view, customView;

    public View getView() {
        return view;
    }


    public void setView(View view) {
        this.view = view;
    }


    /**
     * 用于标示菜单Item是否使用了自定的View
     *
     * @param customViewFlag
     */
    public void setCustomViewFlag(boolean customViewFlag) {
        this.customViewFlag = customViewFlag;
    }

    /**
     * 获取自定义的View
     *
     * @return 自定义的View
     */
    public View getCustomView() {
        return customView;
    }
}
