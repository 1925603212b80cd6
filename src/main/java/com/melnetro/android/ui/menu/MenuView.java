package com.melnetro.android.ui.menu;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Content view of a BasePopupMenu. Subclasses must also implement
 * BasePopupMenu.OnMenuSetChangedListener, or initMenuView throws.
 */
public abstract class MenuView extends FrameLayout {

    public MenuView(Context context) {
        super(context);
    }

    /**
     * set the background drawable for per item view
     * @param drawableId background drawable for item view
     */
    public void setItemBackground(int drawableId){};

    /**
     * bind each item to the item view in the MenuView
     * @param items the data of item
     */
    public abstract void bindItems(List<MenuItem> items);

}
