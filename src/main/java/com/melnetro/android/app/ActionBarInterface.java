package com.melnetro.android.app;

import android.view.View;

import com.melnetro.android.ui.menu.MenuItem;

import java.util.List;

/**
 * 定义两种类型的 ActionBar：Main ActionBar 和 Context ActionBar.
 */
public interface ActionBarInterface extends SystemBarTintProvider {

    /**
     * Context ActionBar 的可见状态改变时回调，通知外部状态改变。
     * @param visible
     *          可见时为 true, 否则为 false.
     */
    void onContextActionBarVisibleChanged(boolean visible);

    /**
     * 当点击 ActionBar 中的返回按钮时回调。
     */
    void onActionBarBackPressed();

    /**
     * 创建 Context ActionBar.
     * @return
     *          用于显示 Context ActionBar 的 View
     */
    View onCreateContextActionBar();

    /**
     * Main ActionBar 创建完成后，通知外部。若需要扩展自己的逻辑或修改一些配置，则可重写该方法。
     */
    void onCreateOptionsMenuItems(ActionBar actionBar);

    /**
     * 更新 menu item.
     */
    void onUpdateOptionsMenuItems(List<MenuItem> menuItems);

    /**
     * 当 ActionBar 上的 item 被点击时，触发该回调。
     * @param item
     */
    void onOptionsMenuItemSelected(MenuItem item);

    /**
     * ActionBar 的显示模式。
     */
    enum ActionBarMode {
        NONE,

        TOP,

        HOVER
    }


    /**
     * ActionBar 被双击时回调
     */
    void onActionBarDoubleClick();

    ActionBar getDefaultContextActionBar();

    /**
     * 根视图布局时回调
     */
    void onRootViewLayout(boolean keyboardShown, int l, int t, int r, int b);

    /**
     * 键盘弹出状态改变时回调
     */
    void onKeyboardPopup(boolean shown);

    /**
     * 根据自定义view来返回需要修正的初始top值
     */
    int getCustomViewTopMargin();

}
